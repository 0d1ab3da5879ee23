/*
 * Payload for the action checking the keys used for password encryption, with the fixed wire name "KeyCheck".
 */
package cylelor.logic.tools.cubeos.actions;

public class KeyCheck {
    public static final CubeOSActionNames actionName = CubeOSActionNames.KEY_CHECK;

    public String getActionName() {
        return actionName.getName();
    }
}
