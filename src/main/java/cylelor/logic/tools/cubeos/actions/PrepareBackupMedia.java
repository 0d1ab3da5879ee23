/*
 * Payload for the action preparing the backup media, with the fixed wire name "PrepareBackupMedia".
 */
package cylelor.logic.tools.cubeos.actions;

public class PrepareBackupMedia {
    public static final CubeOSActionNames actionName = CubeOSActionNames.PREPARE_BACKUP_MEDIA;

    public String getActionName() {
        return actionName.getName();
    }
}
