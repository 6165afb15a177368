/*
 * Starts password-protected backup and restore jobs on WorkManager and reports how they end.
 * DoBackupWork and DoRestoreWork pack the URI, the encrypting flag and the password into input
 * data. Each enqueues a one-time request under a unique name and hands the request id to
 * observerBackup or observerRestore. Those observe the work's LiveData with the constructor's
 * context as lifecycle owner, so that context must be a LifecycleOwner or the cast throws. A
 * finished backup ends with a reset of the app's content provider, while a finished restore
 * reports its result through the SyncCheck listener.
 */
package com.valnovel.notebook.zipextrawithpassword

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.PowerManager
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest

import com.valnovel.notebook.AppContentProvider
import com.valnovel.notebook.backups.SyncCheck

import es.dmoral.toasty.Toasty

import java.util.UUID
import java.util.concurrent.TimeUnit

class BackupRestoreHelperZipwithPassword(private val _context: Context, listener: SyncCheck) {
    private var mContext: Context = _context

    private var thepassword: String? = null
    private var encrypting = false
    /**
     * Receives only the restore outcome, from observerRestore; the backup observer never calls it.
     */
    private lateinit var syncCheck: SyncCheck
    var mPendingIntent: PendingIntent? = null
    var mAlarmManager: AlarmManager? = null
    var wakeLock: PowerManager.WakeLock? = null
    var mReceivedID = 0


    init {
        syncCheck = listener
    }

    fun DoBackupWork(backupuri: Uri, encrypting: Boolean, thepassword: String) {

        // The key "bakup_uri" is spelled the way the backup worker reads it back, so both sides
        // must change together.
        val inputData = Data.Builder()
            .putString("bakup_uri", backupuri.toString())
            .putBoolean("encrypting", encrypting)
            .putString("thepassword", thepassword)
            .build()

        // Nothing is required here, so the work may start as soon as WorkManager schedules it,
        // whatever the device state.
        val constraints = Constraints.Builder()
            .setRequiresDeviceIdle(false)
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .build()


        // The backoff only takes effect when the worker asks for a retry, not when it succeeds or
        // fails.
        val reqworker = OneTimeWorkRequest.Builder(BackupWorkZipDatabasewithpassword::class.java)
            .setInputData(inputData)
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS,
                TimeUnit.MILLISECONDS
            )
            .build()


        // REPLACE cancels any backup still queued or running under this name before this one
        // starts. Each call still adds a fresh observer for the new id.
        WorkManager.getInstance(_context).enqueueUniqueWork(
            BackupWorkZipDatabasewithpassword.workerDatabaseZipPasswordTag,
            ExistingWorkPolicy.REPLACE,
            reqworker
        )

        Log.e("Reminder", "Setting up workmanager ")
        this.observerBackup(reqworker.id)
    }

    fun observerBackup(workId: UUID) {

        val workInfoLiveData = WorkManager.getInstance(mContext).getWorkInfoByIdLiveData(workId)


        // The observer fires on every state change, but only SUCCEEDED and FAILED are acted on;
        // ENQUEUED and RUNNING pass through without effect.
        workInfoLiveData.observe(mContext as LifecycleOwner, Observer { workInfo ->
            if (workInfo != null && workInfo.state === WorkInfo.State.SUCCEEDED) {
                Toasty.success(mContext, " Database backup was sucessful", Toast.LENGTH_SHORT)
                    .show()


                try {

                    Log.e(
                        "DarkDiary",
                        "reload contentprovider"
                    )
                    val resolver: ContentResolver =
                        mContext.getContentResolver()
                    // The client is looked up by the provider's authority. If it comes back null,
                    // the cast below throws and the catch swallows it, so the reset is skipped.
                    val client: ContentProviderClient? =
                        resolver.acquireContentProviderClient("com.valnovel.notebook.provider")
                    val provider: AppContentProvider =
                        client?.getLocalContentProvider() as AppContentProvider
                    // Runs only after the worker has reached a final state, so the reset never
                    // overlaps the copy of the database file.
                    provider.resetDatabase()
                    client?.close()
                } catch (e: Exception) {
                    e.stackTrace
                }


            }
            // The failure branch repeats the provider reset from the success branch, so the reset
            // happens whichever way the backup ends.
            if (workInfo != null && workInfo.state === WorkInfo.State.FAILED) {
                Toasty.error(
                    mContext,
                    " Database backup was not sucessful",
                    Toast.LENGTH_SHORT
                ).show()

                try {

                    Log.e(
                        "DarkDiary",
                        "reload contentprovider"
                    )
                    val resolver: ContentResolver =
                        mContext.getContentResolver()
                    val client: ContentProviderClient? =
                        resolver.acquireContentProviderClient("com.valnovel.notebook.provider")
                    val provider: AppContentProvider =
                        client?.getLocalContentProvider() as AppContentProvider
                    provider.resetDatabase()
                    client?.close()
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

        })


    }

    fun notiperiodic() {}
    /**
     * Pass the worker's unique tag, for example workerDatabaseZipPasswordTag, to stop the job that
     * DoBackupWork or DoRestoreWork enqueued under it.
     */
    fun cancel(context: Context, workeruniquetag: String) {

        WorkManager.getInstance(context).cancelUniqueWork(workeruniquetag);

    }
    fun DoRestoreWork(restoreuri: Uri, encrypting: Boolean, thepassword: String) {

        // The restore URI goes under the same "bakup_uri" key that the backup uses.
        val inputData = Data.Builder()
            .putString("bakup_uri", restoreuri.toString())
            .putBoolean("encrypting", encrypting)
            .putString("thepassword", thepassword)
            .build()

        val constraints = Constraints.Builder()
            .setRequiresDeviceIdle(false)
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .build()


        val reqworker = OneTimeWorkRequest.Builder(RestoreWorkUnzipDatabasewithpassword::class.java)
            .setInputData(inputData)
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS,
                TimeUnit.MILLISECONDS
            )
            .build()

        WorkManager.getInstance(_context).enqueueUniqueWork(
            RestoreWorkUnzipDatabasewithpassword.workerDatabaseUnZipPasswordTag,
            ExistingWorkPolicy.REPLACE,
            reqworker
        )

        Log.e("DarkDiary", "Setting up workmanager ")
        // Because of REPLACE, a repeated restore call cancels the earlier job. That job's observer
        // sees CANCELLED and stays silent.
        this.observerRestore(reqworker.id)
    }

    fun observerRestore(workId: UUID) {

        val workInfoLiveData = WorkManager.getInstance(mContext).getWorkInfoByIdLiveData(workId)


        // Unlike the backup observer, this one leaves the content provider alone. A failure shows
        // no toast and only passes false to the listener.
        workInfoLiveData.observe(mContext as LifecycleOwner, Observer { workInfo ->
            if (workInfo != null && workInfo.state === WorkInfo.State.SUCCEEDED) {
                Toasty.success(mContext, " Restoring database was sucessful", Toast.LENGTH_SHORT)
                    .show()
                syncCheck.onSynckBackupRestoreDone(true)
                Log.e("DarkDiary", " Worker restore sucess called")



            }
            if (workInfo != null && workInfo.state === WorkInfo.State.FAILED) {

                syncCheck.onSynckBackupRestoreDone(false)
                Log.e("DarkDiary", " Worker restore NO sucess called")
            }

        })


    }
}
