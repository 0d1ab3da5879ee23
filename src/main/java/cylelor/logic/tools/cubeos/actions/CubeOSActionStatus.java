/*
 * Enumerates the statuses a CubeOS action can report, and tags each as backup-type, update-type or
 * neither. The first constructor flag marks backup-type and the second marks update-type. No
 * constant sets both, so every status belongs to at most one group.
 */
package cylelor.logic.tools.cubeos.actions;

public enum CubeOSActionStatus {
    /**
     * Network backup statuses count as backup-type.
     */
    NETWORKBACKUP_ALREADY_RUNNING(true, false),
    NETWORKBACKUP_RUNNING(true, false),
    NETWORKBACKUP_FAILED(true, false),
    NETWORKBACKUP_DONE(true, false),
    /**
     * Statuses for share checks, RAID, restart, shutdown and backup lists belong to neither group.
     */
    CHECK_BACKUP_SHARE_ALREADY_RUNNING(false, false),
    CHECK_BACKUP_SHARE_RUNNING(false, false),
    CHECK_BACKUP_SHARE_OK(false, false),
    CHECK_BACKUP_SHARE_FAILED(false, false),
    GET_RAIDSTATUS_NORAID(false, false),
    GET_RAIDSTATUS_FAILED(false, false),
    GET_RAIDSTATUS_OK(false, false),
    RESTART_INITIALIZED(false, false),
    RESTART_FAILED(false, false),
    SHUTDOWN_INITIALIZED(false, false),
    SHUTDOWN_FAILED(false, false),
    GET_BACKUP_LIST_OK(false, false),
    GET_BACKUP_LIST_FAILED(false, false),
    CHECK_BACKUP_ALREADY_RUNNING(true, false),
    CHECK_BACKUP_RUNNING(true, false),
    CHECK_BACKUP_FAILED(true, false),
    CHECK_BACKUP_OK(true, false),
    CHECK_BACKUP_ERROR(true, false),
    /**
     * The specific FAILED_ variants are backup-type, like the generic check statuses.
     */
    CHECK_BACKUP_FAILED_IMAGES_MISSING(true, false),
    CHECK_BACKUP_FAILED_IMAGES_TAR_UNREADABLE(true, false),
    CHECK_BACKUP_FAILED_DATABASE_CORRUPT(true, false),
    CHECK_BACKUP_FAILED_FILE_LIST(true, false),
    GET_BACKUPMEDIA_OK(false, false),
    GET_BACKUPMEDIA_FAILED(false, false),
    PREPARE_BACKUPMEDIA_OK(true, false),
    PREPARE_BACKUPMEDIA_RUNNING(true, false),
    PREPARE_BACKUPMEDIA_FAILED(true, false),
    BACKUP_ALREADY_RUNNING(true, false),
    BACKUP_RUNNING(true, false),
    BACKUP_FAILED(true, false),
    BACKUP_DONE(true, false),
    // update type actions
    CHECK_UPDATE_ALREADY_RUNNING(false, true),
    /**
     * Statuses for checking and applying updates are the only update-type entries.
     */
    CHECK_UPDATE_RUNNING(false, true),
    CHECK_UPDATE_FAILED(false, true),
    CHECK_UPDATE_UPDATES_FOUND(false, true),
    CHECK_UPDATE_NO_UPDATES_FOUND(false, true),
    UPDATE_ALREADY_RUNNING(false, true),
    UPDATE_RUNNING(false, true),
    UPDATE_FAILED(false, true),
    UPDATE_DONE(false, true),
    // backup type actions
    RESTORE_ALREADY_RUNNING(true, false),
    RESTORE_RUNNING(true, false),
    RESTORE_FAILED(true, false),
    RESTORE_DONE(true, false),
    // general actions
    UPDATE_PASSWORD_OK(false, false),
    /**
     * Password statuses belong to neither group.
     */
    UPDATE_PASSWORD_FAILED(false, false),
    // keycheck
    KEYCHECK_NOT_ALRIGHT(true, false),
    /**
     * Key-check statuses count as backup-type.
     */
    KEYCHECK_FAILED(true, false),
    KEYCHECK_ALRIGHT(true, false);

    private boolean isBackupTypeFrontend;
    private boolean isUpdateTypeFrontend;

    CubeOSActionStatus(boolean isBackupTypeFrontend, boolean isUpdateTypeFrontend) {
        this.isBackupTypeFrontend = isBackupTypeFrontend;
        this.isUpdateTypeFrontend = isUpdateTypeFrontend;
    }

    /**
     * The flags are fixed per constant and have no setters.
     */
    public boolean isBackupTypeFrontend() {
        return isBackupTypeFrontend;
    }

    public boolean isUpdateTypeFrontend() {
        return isUpdateTypeFrontend;
    }
}
