/*
 * CubeOS's answer to an action: the action's status, and for a share check the shares that passed.
 */
package cylelor.logic.tools.cubeos.actions;

import cylelor.logic.tools.cubeos.CubeOSResponseDTOBase;

public class CubeOSActionResponse extends CubeOSResponseDTOBase {
    protected ActionStatus actionStatus;
    protected CheckBackupSharesStatus checkBackupSharesStatus;

    public ActionStatus getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(final ActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    public CheckBackupSharesStatus getCheckBackupSharesStatus() {
        return checkBackupSharesStatus;
    }

    public void setCheckBackupSharesStatus(final CheckBackupSharesStatus checkBackupSharesStatus) {
        this.checkBackupSharesStatus = checkBackupSharesStatus;
    }
}
