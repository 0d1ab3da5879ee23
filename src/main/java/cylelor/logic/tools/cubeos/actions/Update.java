/*
 * Payload for the action installing the available updates, with the fixed wire name "Update".
 */
package cylelor.logic.tools.cubeos.actions;

public class Update {
    public static final CubeOSActionNames actionName = CubeOSActionNames.UPDATE;

    public String getActionName() {
        return actionName.getName();
    }
}
