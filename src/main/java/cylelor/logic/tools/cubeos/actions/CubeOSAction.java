/*
 * Action request DTO that holds fifteen optional payload members, each serialized by Jackson under
 * a key equal to its action's wire name. The action name it reports is derived from the first
 * payload that is set, not from the actionName field.
 */
package cylelor.logic.tools.cubeos.actions;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import cylelor.logic.tools.cubeos.CubeOSRequestDTOBase;

public class CubeOSAction extends CubeOSRequestDTOBase {
    /**
     * Written through setActionName; getActionName never reads it.
     */
    protected CubeOSActionNames actionName;

    /**
     * Each key equals the getName() string of the matching CubeOSActionNames constant, for example
     * "GetBackupMedia".
     */
    @JsonProperty("GetBackupMedia")
    protected GetBackupMedia getBackupMedia;

    @JsonProperty("CheckBackupShares")
    protected CheckBackupShares checkBackupShares;

    @JsonProperty("NetworkBackup")
    protected NetworkBackup networkBackup;

    @JsonProperty("GetRAIDStatus")
    protected GetRAIDStatus getRAIDStatus;

    @JsonProperty("Restart")
    protected Restart restart;

    @JsonProperty("Shutdown")
    protected Shutdown shutdown;

    @JsonProperty("GetBackupList")
    protected GetBackupList getBackupList;

    @JsonProperty("CheckBackup")
    protected CheckBackup checkBackup;

    @JsonProperty("Backup")
    protected Backup backup;

    @JsonProperty("PrepareBackupMedia")
    protected PrepareBackupMedia prepareBackupMedia;

    @JsonProperty("CheckForUpdate")
    protected CheckForUpdate checkForUpdate;

    @JsonProperty("Update")
    protected Update update;

    @JsonProperty("ChangePassword")
    protected ChangePassword changePassword;

    @JsonProperty("Restore")
    protected Restore restore;

    @JsonProperty("KeyCheck")
    protected KeyCheck keyCheck;

    /**
     * Jackson writes the result as the actionName property, so the serialized JSON carries the
     * derived name. The checks run in declaration order, so if both backup and restore are set the
     * result is "Backup".
     */
    @JsonGetter
    public String getActionName() {
        // the name of the first action that is set, "unknown" if none is
        if (getBackupMedia != null) {
            return getBackupMedia.getActionName();
        }
        if (checkBackupShares != null) {
            return checkBackupShares.getActionName();
        }
        if (networkBackup != null) {
            return networkBackup.getActionName();
        }
        if (getRAIDStatus != null) {
            return getRAIDStatus.getActionName();
        }
        if (restart != null) {
            return restart.getActionName();
        }
        if (shutdown != null) {
            return shutdown.getActionName();
        }
        if (getBackupList != null) {
            return getBackupList.getActionName();
        }
        if (checkBackup != null) {
            return checkBackup.getActionName();
        }
        if (backup != null) {
            return backup.getActionName();
        }
        if (prepareBackupMedia != null) {
            return prepareBackupMedia.getActionName();
        }
        if (checkForUpdate != null) {
            return checkForUpdate.getActionName();
        }
        if (update != null) {
            return update.getActionName();
        }
        if (changePassword != null) {
            return changePassword.getActionName();
        }
        if (restore != null) {
            return restore.getActionName();
        }
        if (keyCheck != null) {
            return keyCheck.getActionName();
        }
        // name() and getName() agree for unknown, so this returns "unknown".
        return CubeOSActionNames.unknown.name();
    }

    /**
     * Plain getters; each returns null when its payload was not set.
     */
    public GetBackupMedia getGetBackupMedia() {
        return getBackupMedia;
    }

    public CheckBackupShares getCheckBackupShares() {
        return checkBackupShares;
    }

    public NetworkBackup getNetworkBackup() {
        return networkBackup;
    }

    public GetRAIDStatus getGetRAIDStatus() {
        return getRAIDStatus;
    }

    public Restart getRestart() {
        return restart;
    }

    public Shutdown getShutdown() {
        return shutdown;
    }

    public GetBackupList getGetBackupList() {
        return getBackupList;
    }

    public CheckBackup getCheckBackup() {
        return checkBackup;
    }

    public Backup getBackup() {
        return backup;
    }

    public PrepareBackupMedia getPrepareBackupMedia() {
        return prepareBackupMedia;
    }

    public CheckForUpdate getCheckForUpdate() {
        return checkForUpdate;
    }

    public Update getUpdate() {
        return update;
    }

    public ChangePassword getChangePassword() {
        return changePassword;
    }

    public Restore getRestore() {
        return restore;
    }

    public KeyCheck getKeyCheck() {
        return keyCheck;
    }

    /**
     * Stores the enum, but this has no effect on what getActionName returns.
     */
    public void setActionName(final CubeOSActionNames actionName) {
        this.actionName = actionName;
    }

    /**
     * Setting a second payload does not clear the first; getActionName then reports whichever
     * comes first in its check order.
     */
    public void setGetBackupMedia(final GetBackupMedia getBackupMedia) {
        this.getBackupMedia = getBackupMedia;
    }

    public void setCheckBackupShares(final CheckBackupShares checkBackupShares) {
        this.checkBackupShares = checkBackupShares;
    }

    public void setNetworkBackup(final NetworkBackup networkBackup) {
        this.networkBackup = networkBackup;
    }

    public void setGetRAIDStatus(final GetRAIDStatus getRAIDStatus) {
        this.getRAIDStatus = getRAIDStatus;
    }

    public void setRestart(final Restart restart) {
        this.restart = restart;
    }

    public void setShutdown(final Shutdown shutdown) {
        this.shutdown = shutdown;
    }

    public void setGetBackupList(final GetBackupList getBackupList) {
        this.getBackupList = getBackupList;
    }

    public void setCheckBackup(final CheckBackup checkBackup) {
        this.checkBackup = checkBackup;
    }

    public void setBackup(final Backup backup) {
        this.backup = backup;
    }

    public void setPrepareBackupMedia(final PrepareBackupMedia prepareBackupMedia) {
        this.prepareBackupMedia = prepareBackupMedia;
    }

    public void setCheckForUpdate(final CheckForUpdate checkForUpdate) {
        this.checkForUpdate = checkForUpdate;
    }

    public void setUpdate(final Update update) {
        this.update = update;
    }

    public void setChangePassword(final ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    public void setRestore(final Restore restore) {
        this.restore = restore;
    }

    /**
     * KeyCheck is checked last, so it names the action only when no other payload is set.
     */
    public void setKeyCheck(final KeyCheck keyCheck) {
        this.keyCheck = keyCheck;
    }
}
