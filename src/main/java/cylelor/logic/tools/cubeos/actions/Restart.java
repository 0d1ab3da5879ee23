/*
 * Payload for the action restarting the device, with the fixed wire name "Restart".
 */
package cylelor.logic.tools.cubeos.actions;

public class Restart {
    public static final CubeOSActionNames actionName = CubeOSActionNames.RESTART;

    public String getActionName() {
        return actionName.getName();
    }
}
