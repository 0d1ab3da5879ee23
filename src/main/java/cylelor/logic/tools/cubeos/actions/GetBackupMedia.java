/*
 * Payload for the action asking for the available backup media, with the fixed wire name "GetBackupMedia".
 */
package cylelor.logic.tools.cubeos.actions;

public class GetBackupMedia {
    public static final CubeOSActionNames actionName = CubeOSActionNames.GET_BACKUPMEDIA;

    public String getActionName() {
        return actionName.getName();
    }
}
