package com.valnovel.notebook.backups;

/**
 * Told when a backup or restore has finished, and whether it succeeded.
 */
public interface SyncCheck {
    void onSynckDone(boolean done);

    void onSynckBackupRestoreDone(boolean done);
}
