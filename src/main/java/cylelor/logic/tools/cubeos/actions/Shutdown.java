/*
 * Payload for the action shutting the device down, with the fixed wire name "Shutdown".
 */
package cylelor.logic.tools.cubeos.actions;

public class Shutdown {
    public static final CubeOSActionNames actionName = CubeOSActionNames.SHUTDOWN;

    public String getActionName() {
        return actionName.getName();
    }
}
