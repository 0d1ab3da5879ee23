/*
 * Payload for the action checking a backup, with the fixed wire name "CheckBackup".
 */
package cylelor.logic.tools.cubeos.actions;

public class CheckBackup {
    public static final CubeOSActionNames actionName = CubeOSActionNames.CHECK_BACKUP;

    public String getActionName() {
        return actionName.getName();
    }
}
