/*
 * Lets the user back up the app's database to a zip document they choose, or restore it from one,
 * through the system document picker. Each button starts a create or open document request, and
 * onActivityResult receives the chosen URI. It then closes the database held by the app's content
 * provider and passes the URI to BackupRestoreHelperZipwithPassword. The helper reports back
 * through onSynckBackupRestoreDone, which reopens the database in resetContentProvider, shows a
 * success or error toast and recreates the activity. Banner ads are set up only for users without
 * a purchase and only when consent allows ads to serve.
 */
package com.valnovel.notebook.zipextrawithpassword

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.valnovel.admobstuff.AdmobAdsAdaptive
import com.valnovel.constentstuff.ConsentFunctionsKotlin
import com.valnovel.notebook.AppContentProvider
import com.valnovel.notebook.BaseActivity
import com.valnovel.notebook.R
import com.valnovel.notebook.backups.SyncCheck
import com.valnovel.notebook.databinding.ActivityBackupBinding
import com.valnovel.notebook.progressbar.Progressbar
import com.valnovel.notebook.utilskotlin.Prefs

import es.dmoral.toasty.Toasty

/**
 * Acts as its own SyncCheck, so the helper built in onCreate gets this instance as its completion
 * callback; onSynckDone does nothing here.
 */
class BackupActivity : BaseActivity(), SyncCheck {
    private var admobAdsAdaptive: AdmobAdsAdaptive? = null
    private var syncCheck: SyncCheck? = null
    private var actionBar: androidx.appcompat.app.ActionBar? = null
    private lateinit var backupRestoreHelperZipwithPassword: BackupRestoreHelperZipwithPassword
    private var resultcalled = false
    /**
     * Set true just before a restore starts and cleared on every result path and in
     * resetContentProvider; it is read only for a log line in onSynckBackupRestoreDone.
     */
    private var restorecalled = false
    private var consentFunctionsKotlin: ConsentFunctionsKotlin? = null
    private lateinit var binding: ActivityBackupBinding
    private lateinit var con: Context
    private var progressbar: Progressbar? = null
    private lateinit var prefs: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBackupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        con = this
        prefs = Prefs(con)
        consentFunctionsKotlin = ConsentFunctionsKotlin(con)

        // The helper needs the callback target when it is built, so syncCheck is assigned before
        // the constructor call that unwraps it with !!.
        syncCheck = this
        backupRestoreHelperZipwithPassword = BackupRestoreHelperZipwithPassword(
            con,
            syncCheck!!
        )
        progressbar = Progressbar(this)

        //ads
        if (!prefs!!.isPurchased) {
            // Both checks must pass: a purchase skips ads entirely, and without consent to serve,
            // neither the banner nor the interstitial is prepared.
            if (consentFunctionsKotlin!!.AdsAreServing()) {
                prepareAdmobBanner()
                prepareinterstitial()
            }
        }

        setSupportActionBar(binding.toolbar)
        actionBar = getSupportActionBar()
        val actionBar = getSupportActionBar()
        actionBar!!.setDisplayShowHomeEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setIcon(R.mipmap.ic_launcher)
        actionBar.setTitle(resources.getString(R.string.nav_backup))

        initButtons()
    }

    /**
     * Both pickers filter to application/zip with CATEGORY_OPENABLE, so the returned URI can be
     * opened as a stream; the backup picker suggests the file name from R.string.databasezipfile.
     * The results come back in onActivityResult, told apart by the two request codes.
     */
    fun initButtons() {
        val activity: Activity = this
        binding.backupButton.setOnClickListener(View.OnClickListener {
            val backupfile = resources.getString(R.string.databasezipfile)
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "application/zip"
            intent.putExtra(Intent.EXTRA_TITLE, backupfile)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            activity.startActivityForResult(intent, BACKUP_WRITE_REQUEST_CODE)
        })
        binding.restoreButton.setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "application/zip"
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            activity.startActivityForResult(intent, RESTORE_IMPORT_REQUEST_CODE)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_backup, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Chooses one branch from the request code and result: 9505 with RESULT_OK runs a backup, 9505
     * otherwise tries to delete the document, 9506 with RESULT_OK runs a restore, and 9506
     * otherwise only logs. The four conditions exclude each other, so exactly one branch runs per
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, returndata: Intent?) {
        super.onActivityResult(requestCode, resultCode, returndata)
        if (requestCode == BACKUP_WRITE_REQUEST_CODE && resultCode == RESULT_OK) {
            writebackupffile = null
            Log.e("Backup", " Activity result request")
            writebackupffile = returndata?.data

            if (writebackupffile != null) {
                Log.e("Backup", "write uri is" + writebackupffile!!)
                try {
                    // Persisting the grant keeps the URI writable beyond this result; if the
                    // provider refuses, the exception is only logged and the backup still goes
                    // ahead.
                    contentResolver.takePersistableUriPermission(
                        writebackupffile!!,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                } catch (e: Exception) {
                    Log.e("Backup", "write persistable error is $e")
                }
                try {
                    //first close content provider
                    val myContentResolver = contentResolver
                    // The database is closed through the provider instance before the helper
                    // touches it, and reopened only in resetContentProvider after the helper calls
                    // back. If no client is returned, !! throws into the catch below and no backup
                    // starts.
                    val myContentProviderClient = myContentResolver
                        .acquireContentProviderClient("com.valnovel.notebook.provider")!!
                    // localContentProvider returns the provider object only when it runs in this
                    // app's process, which is what allows closeDB to be called on it directly.
                    val appContentProvider = myContentProviderClient.localContentProvider as AppContentProvider?
                    appContentProvider!!.closeDB()
                    myContentProviderClient.close()
                    backupRestoreHelperZipwithPassword.DoBackupWork(
                            writebackupffile!!,false,"password")
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    restorecalled = false
                }
            }
        }
        // On cancel, deleteDocument gets only a URI this result carries, never the earlier backup's
        // in writebackupffile. If there is none, the !! throws and the catch only logs.
        if (requestCode == BACKUP_WRITE_REQUEST_CODE && resultCode != RESULT_OK) {
            try {
                DocumentsContract.deleteDocument(this.contentResolver,returndata?.data!!)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Log.e("Document", " Backup canceled and delete not found")
            }
            restorecalled = false
        }

        if (requestCode ==RESTORE_IMPORT_REQUEST_CODE && resultCode == RESULT_OK) {
            importbackupfile = null
            Log.e("Backup", " Activity result request")
            importbackupfile = returndata?.data
            if (importbackupfile != null) {
                Log.e("Backup", "import uri is$importbackupfile")
                try {
                    //first close content provider
                    val myContentResolver = contentResolver
                    // Same close sequence as the backup branch, so the database is closed before
                    // the restore overwrites it.
                    val myContentProviderClient = myContentResolver
                        .acquireContentProviderClient("com.valnovel.notebook.provider")!!
                    val appContentProvider = myContentProviderClient.localContentProvider as AppContentProvider?
                    appContentProvider!!.closeDB()
                    myContentProviderClient.close()
                    Log.e("DarkDiary", " Starting now restoreworker")
                    restorecalled = true
                    backupRestoreHelperZipwithPassword.DoRestoreWork(importbackupfile!!,false,"password")
                    Log.e("DarkDiary", " setting progressbar for import")
                    val message = resources.getString(R.string.common_progress_message)
                    // The dialog is shown after the restore has been started;
                    // onSynckBackupRestoreDone and resetContentProvider both hide it.
                    progressbar!!.showOnlyProgressDialog(message,"alert_icon")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (requestCode ==RESTORE_IMPORT_REQUEST_CODE && resultCode != RESULT_OK) {
            Log.e(("DarkDiary"), " Backup import canceled and delete not found")
        }
        restorecalled = false
    }

    override fun onResume() {
        super.onResume()
        if (admobAdsAdaptive != null) {
            admobAdsAdaptive!!.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (admobAdsAdaptive != null) {
            admobAdsAdaptive!!.pause()
        }
    }

    override fun onSynckDone(syncvalue: Boolean) {}
    /**
     * Success and failure both call resetContentProvider, because closeDB was already called in
     * either case and the database must be reopened; it tells the user which of the two it was.
     */
    override fun onSynckBackupRestoreDone(syncvalue: Boolean) {
        if (syncvalue) {
            Log.e(("DarkDiary"), " Interface BackupRestoreDone sucess called")
            resetContentProvider(true)
        } else {
            Log.e(("DarkDiary"), " Interface BackupRestoreDone no sucess called")
            resetContentProvider(false)
        }
        if (restorecalled) {
            Log.e("DarkDiary", " restore called is true")
        }
        progressbar!!.hideProgressdialog()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    fun prepareinterstitial() {
    }

    /**
     * Acquires the provider again and calls resetDatabase to undo the closeDB done before the
     * backup or restore, then recreates the activity so its views reload. restored true shows
     * R.string.restoresuccess and false shows R.string.restoreerror, for backups as well as
     * restores.
     */
    fun resetContentProvider(restored: Boolean) {
        restorecalled = false
        Log.e(("DarkDiary"), " Resetting Contentprovider")
        progressbar!!.hideProgressdialog()

        Log.e(("DarkDiary"), "reload contentprovider")
        val myContentResolver = this.contentResolver
        val myContentProviderClient = myContentResolver
                .acquireContentProviderClient("com.valnovel.notebook.provider")!!
        val appContentProvider = myContentProviderClient.localContentProvider as AppContentProvider?
        appContentProvider!!.resetDatabase()
        myContentProviderClient.close()
        if (restored) Toasty.info(this,resources.getString(R.string.restoresuccess),Toast.LENGTH_LONG).show()
        else Toasty.error(this,resources.getString(R.string.restoreerror),Toast.LENGTH_LONG).show()
        this.recreate() //recreate activity after restore
    }

    /**
     * Called only from onCreate after the purchase and consent checks. Otherwise admobAdsAdaptive
     * stays null, which is why onResume and onPause check it before forwarding.
     */
    fun prepareAdmobBanner() {
        admobAdsAdaptive = AdmobAdsAdaptive(this, binding.adViewContainer)
        admobAdsAdaptive!!.prepareAdmobBanner()
    }

    fun getAppCompatActionBar(): androidx.appcompat.app.ActionBar? {
        return actionBar
    }

    fun setAppCompatActionBar(actionBar: androidx.appcompat.app.ActionBar?) {
        this.actionBar = actionBar
    }

    /**
     * The request codes only need to differ from each other so onActivityResult can tell the two
     * pickers apart. The URIs are held in the companion, so every instance shares them and they
     * remain after recreate().
     */
    companion object {
        val BACKUP_WRITE_REQUEST_CODE = 9505
        val RESTORE_IMPORT_REQUEST_CODE = 9506
        var writebackupffile: Uri? = null
        var importbackupfile: Uri? = null
    }
}
