/*
 * Payload for the action changing the password, with the fixed wire name "ChangePassword".
 */
package cylelor.logic.tools.cubeos.actions;

public class ChangePassword {
    public static final CubeOSActionNames actionName = CubeOSActionNames.CHANGE_PASSWORD;

    public String getActionName() {
        return actionName.getName();
    }
}
