/*
 * Copies the app's NotesDiary.db database to or from a backups folder on external storage on a
 * background thread, then reports the outcome in a toast. doInBackground takes the command as its
 * first argument. It checks that external storage is mounted, builds the folder path from the
 * filesdirectory string resource and returns an int result code. onPostExecute maps that code to a
 * message. errMsg carries the IOException text from the worker thread to the toast for the two
 * error codes. Both directions use the same file name, so each backup replaces the one before it.
 */
package com.valnovel.notebook.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.valnovel.notebook.Application;
import com.valnovel.notebook.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 备份、还原异步任务
 */
public class BackupSyncTask extends AsyncTask<String, Void, Integer> {

    /**
     * Commands accepted as the first execute argument; any other value returns no result code.
     */
    public static final String COMMAND_BACKUP = "backup";
    public static final String COMMAND_RESTORE = "restore";
    /**
     * Result codes passed from doInBackground to onPostExecute, each shown as its own toast.
     */
    public static final int SDCARD_NA = 0;
    public static final int BACKUP_SUCCESS = 1;
    public static final int RESTORE_SUCCESS = 2;
    public static final int BACKUP_ERROR = 3;
    public static final int RESTORE_ERROR = 4;
    public static final int NO_BACKUPS = 5;

    private Context mContext;
    /**
     * Written on the worker thread just before an error code is returned, and read in
     * onPostExecute, which runs after doInBackground finishes.
     */
    private String errMsg;

    public BackupSyncTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Checked before any file is touched; with no mounted storage the task returns SDCARD_NA
        // without creating the folder.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return SDCARD_NA;
        }
        
        File dbFile = mContext.getDatabasePath("NotesDiary.db");

        // The path is the external storage root, then the folder named by filesdirectory, then
        // backups.
        File dir = new File(Environment.getExternalStorageDirectory(),
                Application.getResourcesStatic().getString(R.string.filesdirectory)
                        + File.separator + "backups");
        // If the folder cannot be made, the backup's createNewFile throws and BACKUP_ERROR is
        // returned.
        if (!dir.exists()) {
            dir.mkdirs();//创建目录
        }
        // The backup keeps the database's own file name, so restore looks for it under that name.
        File backupFile = new File(dir, dbFile.getName());

        String command = strings[0];
        if (COMMAND_BACKUP.equals(command)) {
            try {
                // createNewFile does nothing when the file already exists, and the copy then
                // replaces its contents.
                backupFile.createNewFile();// 创建文件
                fileCopy(dbFile, backupFile);// 复制文件
                return BACKUP_SUCCESS;
            } catch (IOException e) {
                errMsg = e.getMessage();
                return BACKUP_ERROR;
            }
        } else if (COMMAND_RESTORE.equals(command)) {
            try {
                // Checked first, so a missing backup never touches the live database.
                if (!backupFile.exists()) {
                    return  NO_BACKUPS;
                }

                dbFile.createNewFile();
                fileCopy(backupFile, dbFile);// 恢复文件
                return RESTORE_SUCCESS;
            } catch (IOException e) {
                errMsg = e.getMessage();
                return RESTORE_ERROR;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer code) {
        // A code with no matching case goes to default and shows nothing.
        switch (code) {
            case SDCARD_NA:
                Toast.makeText(mContext, Application.getResourcesStatic().getString(
                        R.string.nosdcard), Toast.LENGTH_LONG).show();
                break;
            case BACKUP_SUCCESS:
                Toast.makeText(mContext, Application.getResourcesStatic().getString(
                        R.string.backupsuccess), Toast.LENGTH_LONG).show();
                break;
            case RESTORE_SUCCESS:
                Toast.makeText(mContext, Application.getResourcesStatic().getString(
                        R.string.restoresuccess), Toast.LENGTH_LONG).show();
                break;
            case BACKUP_ERROR:
                Toast.makeText(mContext, Application.getResourcesStatic().getString(
                        R.string.backuperror) + errMsg, Toast.LENGTH_LONG).show();
                break;
            case RESTORE_ERROR:
                Toast.makeText(mContext, Application.getResourcesStatic().getString(
                        R.string.restoreerror) + errMsg, Toast.LENGTH_LONG).show();
                break;
            case NO_BACKUPS:
                Toast.makeText(mContext, Application.getResourcesStatic().getString(
                        R.string.nobackups), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the whole source in one transferTo call from position 0 through its size into a
     * destination that FileOutputStream has truncated. The finally block closes each channel that
     * was opened, even when the copy throws.
     */
    private void fileCopy(File dbFile, File backup) throws IOException {
        FileChannel inChannel = new FileInputStream(dbFile).getChannel();
        FileChannel outChannel = null;

        try {
            outChannel = new FileOutputStream(backup).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }

            if (outChannel != null) {
                outChannel.close();
            }
        }
    }
}
