/*
 * Payload for the action restoring a backup, with the fixed wire name "Restore".
 */
package cylelor.logic.tools.cubeos.actions;

public class Restore {
    public static final CubeOSActionNames actionName = CubeOSActionNames.RESTORE;

    public String getActionName() {
        return actionName.getName();
    }
}
