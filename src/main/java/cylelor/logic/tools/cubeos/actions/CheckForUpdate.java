/*
 * Payload for the action looking for updates, with the fixed wire name "CheckForUpdate".
 */
package cylelor.logic.tools.cubeos.actions;

public class CheckForUpdate {
    public static final CubeOSActionNames actionName = CubeOSActionNames.CHECK_FOR_UPDATE;

    public String getActionName() {
        return actionName.getName();
    }
}
