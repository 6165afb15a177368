/*
 * Shows one notebook's notes for the current user as a list or a grid, and controls how a new note
 * is started based on purchase and ad state. onCreate reads the notebook id and name from the
 * intent and wraps both adapters in a RecyclerViewWrap. It then starts a cursor loader whose
 * cursor feeds both adapters; refresh restarts that loader. Item clicks open a note and count
 * toward an interstitial ad, and long clicks start a delete action mode. FAB items and onClick
 * share one check that either opens EditNoteActivity directly or shows a trial dialog, which leads
 * on to a consent and subscription dialog.
 */
package com.valnovel.notebook.notebook

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView

import com.valnovel.admobstuff.GetAdInfo
import com.valnovel.admobstuff.InterstitAdvertising
import com.valnovel.constentstuff.CheckConsent
import com.valnovel.constentstuff.ConsentFunctionsKotlin
import com.valnovel.notebook.AppContentProvider
import com.valnovel.notebook.BaseActivity
import com.valnovel.notebook.Common
import com.valnovel.notebook.R
import com.valnovel.notebook.RecyclerViewItemBehavior
import com.valnovel.notebook.RecyclerViewWrap
import com.valnovel.notebook.Refresh
import com.valnovel.notebook.SimpleCursorLoaderCallbacks
import com.valnovel.notebook.adapter.BaseRecycleViewCursorAdapter
import com.valnovel.notebook.databinding.ActivityShowNotebookBinding
import com.valnovel.notebook.databinding.ConsentDialogLayoutBinding
import com.valnovel.notebook.note.AddNewNoteListener
import com.valnovel.notebook.note.EditNoteActivity
import com.valnovel.notebook.note.NoteCommon
import com.valnovel.notebook.note.ShowNoteActivity
import com.valnovel.notebook.note.adapter.item.GridNoteCursorAdapter
import com.valnovel.notebook.note.adapter.item.LinearNoteCursorAdapter
import com.valnovel.notebook.note.holder.item.NoteItemViewHolder
import com.valnovel.notebook.ui.FloatingActionMenu
import com.valnovel.notebook.user.UserLocal
import com.valnovel.notebook.utilskotlin.Prefs
import com.valnovel.premiumneu.SubscriptionActivityMulti
import com.google.android.material.button.MaterialButton

// a list of notes, or grid list of notes
class ShowNotebookActivity : BaseActivity(), Refresh, AddNewNoteListener.FabbuttonChoice, View.OnClickListener {

    /**
     * Nullable but assigned first thing in onCreate, so the many binding!! uses rely on onCreate
     * having run.
     */
    var binding: ActivityShowNotebookBinding? = null
    private lateinit var mContext: Context

    var toolbar: Toolbar? = null

    private var floatingActionMenu: FloatingActionMenu? = null

    private var wrap: RecyclerViewWrap? = null
    private var callbacks: SimpleCursorLoaderCallbacks? = null
    private var loaderManager: LoaderManager? = null


    /**
     * Created only when the user has not purchased and ads are serving at onCreate; otherwise it
     * stays null and showInterstitAd does nothing.
     */
    private var mInterstitial // admob interstitial
            : InterstitAdvertising? = null
    private var prefs: Prefs? = null

    private var checkConsent: CheckConsent? = null
    private lateinit var consentFunctionsKotlin: ConsentFunctionsKotlin
    private var getAdInfo: GetAdInfo? = null
    /**
     * Notebook id from the intent, used by the loader's selection, the FAB listeners and every new
     * note started by executeNewNote.
     */
    private var mNotebookId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityShowNotebookBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        val bundle = intent.extras
        // Both extras must be present; a missing bundle throws here, while a missing "notebookId"
        // key reads as 0.
        mNotebookId = bundle!!.getInt("notebookId")
        val notebookName = intent.extras!!.getString("notebookName")

        binding!!.toolbar.title = notebookName
        setSupportActionBar(binding!!.toolbar)
        binding!!.toolbar.setNavigationIcon(R.mipmap.abc_ic_action_back)
        toolbar = binding!!.toolbar

        binding!!.toolbar.setNavigationOnClickListener {
            finish()
        }

        mContext = this@ShowNotebookActivity
        prefs = Prefs(mContext)
        consentFunctionsKotlin = ConsentFunctionsKotlin(mContext)
        // The interstitial is prepared only for unpurchased users when ads are serving, so
        // purchased users never get an ad object.
        if (!prefs!!.isPurchased) {
            if (consentFunctionsKotlin.AdsAreServing()) {
                prepareinterstitial()
            }
        }
        checkConsent = CheckConsent(this, mContext)


        // init content, and switch between grid and list view
        val idGetter = RecyclerViewItemBehavior.IdGetter { holder ->
            (holder as NoteItemViewHolder).bean.noteId
        }
        // Both adapters share one behavior, so click and long-click handling is the same in list
        // and grid mode; the IdGetter reads the note id from the bound NoteItemViewHolder.
        val itemBehavior: RecyclerViewItemBehavior =
            NoteRecyclerViewItemBehavior(this, idGetter)

        // Both adapters start with a null cursor and get data only once the loader delivers.
        val lisadapter = LinearNoteCursorAdapter(this, null, itemBehavior)
        val gridadapter = GridNoteCursorAdapter(this, null, itemBehavior)
        wrap = RecyclerViewWrap(this, binding!!.notebookshow.notebookRecyclerView, lisadapter, gridadapter)

        // init loader
        val adapters = arrayOf<BaseRecycleViewCursorAdapter<*>>(gridadapter)
        // The list adapter plus the grid adapter in the vararg make both views receive each loaded
        // cursor.
        callbacks = object : SimpleCursorLoaderCallbacks(lisadapter, *adapters) {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                // Keeps notes of this notebook that are not deleted and belong to the current
                // user; for notebook 7 the arguments are "7", "0" and the user's id, newest
                // modification first.
                val selection = "notebookId=? and deleted=? and userId=?"
                val user = UserLocal.getCurrUser(this@ShowNotebookActivity, true)
                val userId = user.userId
                val selectionArgs = arrayOf(mNotebookId.toString(), "0", userId)
                return CursorLoader(this@ShowNotebookActivity,
                    AppContentProvider.URI_NOTE, null, selection, selectionArgs,
                    "modifyDateTime desc")
            }
        }
        loaderManager = supportLoaderManager
        // Loader id 0 is the same id refresh restarts, so both refer to this one query.
        loaderManager!!.initLoader(0, null, callbacks!!)

        // fab handle
        val fabMenuRootView = binding!!.fabnewnote.floatingActionMenuRootLayout
        // Each listener gets the notebook id as a Long and the root layout, one for text, photo
        // and camera notes.
        fabMenuRootView.setOnItemsClickListener(
            AddNewNoteListener.TextListener(mContext, this,
                mNotebookId.toLong(), fabMenuRootView),
            AddNewNoteListener.PhotoListener(mContext, this,
                mNotebookId.toLong(), fabMenuRootView),
            AddNewNoteListener.CameraListener(mContext, this,
                mNotebookId.toLong(), fabMenuRootView)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_show_notebook, menu)
        val menuItem = menu.findItem(R.id.switchLayout)
        // The icon shows the layout a tap would switch to, read from the "NotesDiary" preferences
        // with list mode as the default.
        val mode = getSharedPreferences("NotesDiary", MODE_PRIVATE)
            .getInt("NoteLayoutMode", Common.SPKeyValueNoteLayoutModeList)
        // The list mode shows the grid icon, and any other value shows the linear icon.
        if (mode == Common.SPKeyValueNoteLayoutModeList) {
            menuItem.setIcon(R.mipmap.icon_action_grid_note)
        } else {
            menuItem.setIcon(R.mipmap.icon_action_linear_note)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        if (id == R.id.switchLayout) {
            wrap!!.switchLayout()
            // The mode is read after switchLayout, so the icon follows whatever value is stored at
            // that moment.
            val mode = getSharedPreferences("NotesDiary", MODE_PRIVATE)
                .getInt("NoteLayoutMode", Common.SPKeyValueNoteLayoutModeList)
            if (mode == Common.SPKeyValueNoteLayoutModeList) {
                item.setIcon(R.mipmap.icon_action_grid_note)
            } else {
                item.setIcon(R.mipmap.icon_action_linear_note)
            }
        }
        // The layout switch does not consume the event; it still goes to the superclass.
        return super.onOptionsItemSelected(item)
    }

    fun prepareAdmobBanner() {}
    /**
     * Restarting loader 0 re-runs the query so changes such as deletions appear; it does nothing
     * until onCreate has set both fields.
     */
    override fun refresh() {
        if (loaderManager != null && callbacks != null) {
            loaderManager!!.restartLoader(0, null, callbacks!!)
        }
    }

    // RecyclerView Item behavior

    private inner class NoteRecyclerViewItemBehavior(
        val activity: ShowNotebookActivity,
        private val idGetter: RecyclerViewItemBehavior.IdGetter
    ) : RecyclerViewItemBehavior(activity, idGetter) {

        /**
         * The super call runs first, so currMode is checked after the base behavior has handled
         * the click.
         */
        override fun onItemClick(holder: RecyclerView.ViewHolder) {
            super.onItemClick(holder)
            // A click opens the note and counts toward the interstitial only in COMMON_MODE.
            // Every other click is left to the super call.
            if (currMode == COMMON_MODE) {
                ShowNoteActivity.startMyself(activity, idGetter.getId(holder))
                val interstitPreferences = getSharedPreferences("Interstit",
                    MODE_PRIVATE)
                // Counts clicks in "Interstit" preferences starting from 1: clicks one to three
                // store 2, 3 and 4, and the fourth sees 4, resets to 1 and shows the ad, so every
                // fourth opened note shows one.
                val counterback = interstitPreferences.getInt("counterback",
                    1)
                if (counterback >= 4) {
                    val myEditor = interstitPreferences.edit()
                    myEditor.putInt("counterback", 1)
                    myEditor.apply()
                    showInterstitAd()
                } else {
                    val myEditor = interstitPreferences.edit()
                    myEditor.putInt("counterback", counterback + 1)
                    myEditor.apply()
                }
            }
        }

        /**
         * A long click starts an action mode whose callback deletes the selected notes; the FAB
         * and toolbar stay hidden while it is active.
         */
        override fun onItemLongClick(holder: RecyclerView.ViewHolder) {
            val actionModeCallback: SimpleActionModeCallbackImpl =
                object : SimpleActionModeCallbackImpl() {
                    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                        super.onCreateActionMode(mode, menu)
                        // The FAB is made invisible and the toolbar removed so only the action
                        // mode's menu is shown.
                        binding!!.fabnewnote.floatingActionMenu.visibility = View.INVISIBLE
                        activity.toolbar!!.visibility = View.GONE
                        activity.menuInflater.inflate(R.menu.menu_operate, menu)
                        return true
                    }

                    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                        val id = item.itemId
                        if (id == R.id.action_delete) {
                            // selectedIds comes from the superclass callback; each selected note
                            // is deleted one by one before the mode is closed.
                            for (noteId in selectedIds) {
                                NoteCommon.deleteNote(activity, noteId!!)
                            }
                            mode.finish()
                            return true
                        }
                        return false
                    }

                    // Restores the FAB and toolbar and reloads the list so deleted notes
                    // disappear, whether the mode ended by delete or by cancel.
                    override fun onDestroyActionMode(mode: ActionMode) {
                        super.onDestroyActionMode(mode)
                        binding!!.fabnewnote.floatingActionMenu.visibility = View.VISIBLE
                        activity.toolbar!!.visibility = View.VISIBLE
                        refresh()
                    }

                    // Returning false reports that the menu was not changed on prepare.
                    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                        return false
                    }
                }
            // start the selection action mode
            startActionMode(actionModeCallback)
        }
    }

    companion object {
        /**
         * Sets the two extras that onCreate requires, so this is the expected way to open the
         * screen.
         */
        @JvmStatic
        fun startMyself(context: Context, notebookId: Int, notebookName: String?) {
            val intent = Intent(context, ShowNotebookActivity::class.java)
            intent.putExtra("notebookId", notebookId)
            intent.putExtra("notebookName", notebookName)
            context.startActivity(intent)
        }
    }

    /**
     * Safe-call on the nullable field, so this is a no-op when no interstitial was prepared.
     */
    fun showInterstitAd() {
        mInterstitial?.showInterstitial()
    }

    fun prepareinterstitial() {
        mInterstitial = InterstitAdvertising(this, mContext)
    }

    /**
     * Unpurchased users for whom ads are not serving get the trial dialog with their demoAppCount;
     * everyone else opens the editor straight away. This check uses checkConsent, while onCreate
     * used consentFunctionsKotlin.
     */
    override fun Fabresult(facchoice: String?) {
        Log.e("DarkDiary", " The clicked facchoice is $facchoice")
        if (!prefs!!.isPurchased) {
            if (!(checkConsent!!.AdsAreServing())) {
                val remainingcoins = prefs!!.demoAppCount
                showTrialDialog(remainingcoins, facchoice!!)
            } else {
                executeNewNote(facchoice!!)
            }
        } else {
            executeNewNote(facchoice!!)
        }
    }

    fun executeNewNote(facchoice: String) {

        // Strings other than "TEXT", "PIC" and "CAMERA" match no branch and start nothing.
        when (facchoice) {
            "TEXT" -> EditNoteActivity.startMyself(mContext, -1L, mNotebookId.toLong(), EditNoteActivity.TEXT)
            "PIC" -> EditNoteActivity.startMyself(mContext, -1L, mNotebookId.toLong(), EditNoteActivity.SELECT_PIC)
            "CAMERA" -> EditNoteActivity.startMyself(mContext, -1L, mNotebookId.toLong(), EditNoteActivity.TAKE_PIC)
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must choose one of its two buttons; the
     * remaining count fills the format placeholder in free_trial_info.
     */
    fun showTrialDialog(remainingcoins: Int, facchoice: String) {
        try {
            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.free_trial_version)
                .setMessage(String.format(resources.getString(R.string.free_trial_info), remainingcoins))
                .setIcon(R.drawable.alert_icon)
                .setCancelable(false)
            // Add the buttons
            builder.setNegativeButton(resources.getString(R.string.trial_options)) { dialog, id ->
                customdialog()
                dialog.dismiss()
            }
            builder.setPositiveButton(resources.getString(R.string.button_ok)) { dialog, id ->
                if (remainingcoins > 0) {
                    executeNewNote(facchoice)
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                }
            }
            val dialog = builder.create()
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun customdialog() {

        // The views are looked up after setContentView and show, so the inflated layout is in
        // place when findViewById runs.
        val mydialog = Dialog(this, R.style.UploadDialog)
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogbinding = ConsentDialogLayoutBinding.inflate(layoutInflater)
        mydialog.setContentView(dialogbinding.root)
        mydialog.setCancelable(true)
        mydialog.show()
        val mtitletext = mydialog.findViewById<TextView>(R.id.textTitle)
        val mtitledescription = mydialog.findViewById<TextView>(R.id.textDesc)
        val showadsbutton = mydialog.findViewById<MaterialButton>(R.id.showadsbutton)
        val proversionbutton = mydialog.findViewById<MaterialButton>(R.id.proversionbutton)
        val basicappbutton = mydialog.findViewById<MaterialButton>(R.id.basicappbutton)
        // Only users in Europe with the stored ad id equal to this exact string see the
        // alternative label.
        if (checkConsent!!.IsUserinEurope()) {
            if (prefs!!.adIdValue == "00000000-0000-0000-0000-000000000000") { // the user is logged off from the ad id in the settings
                showadsbutton.text = resources.getString(R.string.enable_person_ads)
            }
        }
        showadsbutton.setOnClickListener { view ->
            mydialog.dismiss()
            // Outside Europe this button only dismisses the dialog; inside Europe it opens either
            // the ads privacy settings or the consent form, following the same check as the label.
            if (checkConsent!!.IsUserinEurope()) {
                if (prefs!!.adIdValue == "00000000-0000-0000-0000-000000000000") { // the user is logged off from the ad id in the settings
                    startActivity(Intent("com.google.android.gms.settings.ADS_PRIVACY"))
                } else {
                    checkConsent!!.loadFormoptionsfromUserlink() // open Consentform
                }
            }
        }
        proversionbutton.setOnClickListener { view ->
            mydialog.dismiss()
            // CLEAR_TOP clears any activities above an existing SubscriptionActivityMulti instead
            // of stacking another one.
            val subintent = Intent(this, SubscriptionActivityMulti::class.java)
            subintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(subintent)
        }
        // The basic option only closes the dialog; the trial dialog is already gone at this point.
        basicappbutton.setOnClickListener { view -> mydialog.dismiss() }
    }

    /**
     * Each button collapses the FAB menu first and then applies the same purchase and ad check as
     * Fabresult with a fixed choice string.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textbutton -> {
                binding?.fabnewnote?.floatingActionMenuRootLayout?.collapse()
                if (!prefs!!.isPurchased) {
                    if (!(checkConsent!!.AdsAreServing())) {
                        val remainingcoins = prefs!!.demoAppCount
                        showTrialDialog(remainingcoins, "TEXT")
                    } else {
                        executeNewNote("TEXT")
                    }
                } else {
                    executeNewNote("TEXT")
                }
            }
            R.id.gallerybutton -> {
                binding?.fabnewnote?.floatingActionMenuRootLayout?.collapse()
                if (!prefs!!.isPurchased) {
                    if (!(checkConsent!!.AdsAreServing())) {
                        val remainingcoins = prefs!!.demoAppCount
                        showTrialDialog(remainingcoins, "PIC")
                    } else {
                        executeNewNote("PIC")
                    }
                } else {
                    executeNewNote("PIC")
                }
            }

            R.id.camerabutton -> {
                binding?.fabnewnote?.floatingActionMenuRootLayout?.collapse()
                if (!prefs!!.isPurchased) {
                    if (!(checkConsent!!.AdsAreServing())) {
                        val remainingcoins = prefs!!.demoAppCount
                        showTrialDialog(remainingcoins, "CAMERA")
                    } else {
                        executeNewNote("CAMERA")
                    }
                } else {
                    executeNewNote("CAMERA")
                }
            }

        }
    }


}
