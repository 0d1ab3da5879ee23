/*
 * Payload for the action a backup to the network shares, with the fixed wire name "NetworkBackup".
 */
package cylelor.logic.tools.cubeos.actions;

public class NetworkBackup {
    public static final CubeOSActionNames actionName = CubeOSActionNames.NETWORK_BACKUP;

    public String getActionName() {
        return actionName.getName();
    }
}
