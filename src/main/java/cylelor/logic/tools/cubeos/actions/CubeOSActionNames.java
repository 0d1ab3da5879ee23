/*
 * Lists the known CubeOS actions with their wire names and two flags that mark backup-type or
 * update-type actions. No constant sets both flags.
 */
package cylelor.logic.tools.cubeos.actions;

public enum CubeOSActionNames {
    GET_BACKUPMEDIA(false, false, "GetBackupMedia"),
    CHECK_BACKUP_SHARES(true, false, "CheckBackupShares"),
    NETWORK_BACKUP(true, false, "NetworkBackup"),
    GET_RAID_STATUS(false, false, "GetRAIDStatus"),
    RESTART(false, false, "Restart"),
    SHUTDOWN(false, false, "Shutdown"),
    GET_BACKUP_LIST(false, false, "GetBackupList"),
    CHECK_BACKUP(true, false, "CheckBackup"),
    BACKUP(true, false, "Backup"),
    PREPARE_BACKUP_MEDIA(true, false, "PrepareBackupMedia"),
    CHECK_FOR_UPDATE(false, true, "CheckForUpdate"),
    UPDATE(false, true, "Update"),
    CHANGE_PASSWORD(false, false, "ChangePassword"),
    RESTORE(true, false, "Restore"),
    KEY_CHECK(true, false, "KeyCheck"),
    /**
     * Fallback constant whose wire name equals its constant name.
     */
    unknown(false, false, "unknown");

    private boolean isBackupTypeFrontend;
    private boolean isUpdateTypeFrontend;
    private String name;

    CubeOSActionNames(boolean isBackupTypeFrontend, boolean isUpdateTypeFrontend, String name) {
        this.isBackupTypeFrontend = isBackupTypeFrontend;
        this.isUpdateTypeFrontend = isUpdateTypeFrontend;
        this.name = name;
    }

    public boolean isBackupTypeFrontend() {
        return isBackupTypeFrontend;
    }

    public boolean isUpdateTypeFrontend() {
        return isUpdateTypeFrontend;
    }

    public String getName() {
        return name;
    }

    /**
     * Linear, case-sensitive match on the wire name, not on the constant name: "Backup" gives
     * BACKUP, while "BACKUP" or a null argument gives null.
     */
    public static CubeOSActionNames findByName(String name) {
        for (CubeOSActionNames action : CubeOSActionNames.values()) {
            if (action.getName().equals(name)) {
                return action;
            }
        }
        return null;
    }
}
