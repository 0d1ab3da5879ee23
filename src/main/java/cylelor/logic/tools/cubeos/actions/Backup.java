/*
 * Payload for the backup action, carrying the UUID of the chosen backup medium and the fixed wire
 * name "Backup".
 */
package cylelor.logic.tools.cubeos.actions;

import java.util.UUID;

public class Backup {
    public static final CubeOSActionNames actionName = CubeOSActionNames.BACKUP;

    protected UUID backupmedia;

    public String getActionName() {
        return actionName.getName();
    }

    public UUID getBackupmedia() {
        return backupmedia;
    }

    public void setBackupmedia(final UUID backupmedia) {
        this.backupmedia = backupmedia;
    }
}
