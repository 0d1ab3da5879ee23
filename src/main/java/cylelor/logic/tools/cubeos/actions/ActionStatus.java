/*
 * Holds an action's outcome as a status, a count and a size, and can fill itself with a random
 * outcome for a given action. For most actions one coin flip picks success or failure.
 * Check-for-update adds a second flip and random numbers.
 */
package cylelor.logic.tools.cubeos.actions;

import java.util.concurrent.ThreadLocalRandom;

public class ActionStatus {
    protected CubeOSActionStatus status;
    protected Integer count;
    protected Long size;

    public CubeOSActionStatus getStatus() {
        return status;
    }

    public void setStatus(final CubeOSActionStatus status) {
        this.status = status;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(final Integer count) {
        this.count = count;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(final Long size) {
        this.size = size;
    }

    /**
     * Each call overwrites count and size, and also status for every action that has a case.
     */
    public void generateMockResponse(CubeOSActionNames action) {
        boolean isOk = ThreadLocalRandom.current().nextBoolean();
        // Reset first, so only CHECK_FOR_UPDATE can leave nonzero numbers.
        size = 0L;
        count = 0;
        switch (action) {
            case BACKUP: {
                status = isOk ? CubeOSActionStatus.BACKUP_DONE : CubeOSActionStatus.BACKUP_FAILED;
            } break;
            case NETWORK_BACKUP: {
                status = isOk ? CubeOSActionStatus.NETWORKBACKUP_DONE : CubeOSActionStatus.NETWORKBACKUP_FAILED;
            } break;
            // Restart and shutdown ignore the coin flip and always report INITIALIZED.
            case RESTART: {
                status = CubeOSActionStatus.RESTART_INITIALIZED;
            } break;
            case SHUTDOWN: {
                status = CubeOSActionStatus.SHUTDOWN_INITIALIZED;
            } break;
            case CHECK_BACKUP: {
                status = isOk ? CubeOSActionStatus.CHECK_BACKUP_OK : CubeOSActionStatus.CHECK_BACKUP_ERROR;
            } break;
            case PREPARE_BACKUP_MEDIA: {
                status = isOk ? CubeOSActionStatus.PREPARE_BACKUPMEDIA_OK : CubeOSActionStatus.PREPARE_BACKUPMEDIA_FAILED;
            } break;
            case CHECK_FOR_UPDATE: {
                // An independent second flip: an update is found only when both flips are true,
                // which is one time in four overall.
                boolean updateFound = ThreadLocalRandom.current().nextBoolean();
                status = isOk ? (updateFound ? CubeOSActionStatus.CHECK_UPDATE_UPDATES_FOUND : CubeOSActionStatus.CHECK_UPDATE_NO_UPDATES_FOUND) : CubeOSActionStatus.CHECK_UPDATE_FAILED;
                // The upper bound of nextLong is exclusive, so size is 1 to 999,999,999 when
                // updates are found and 0 otherwise.
                size = isOk && updateFound ? ThreadLocalRandom.current().nextLong(1, 1000000000) : 0L;
                // Count ranges from 0 to 99, so even a found update can report a count of 0.
                count = isOk && updateFound ? ThreadLocalRandom.current().nextInt(100) : 0;
            } break;
            case UPDATE: {
                status = isOk ? CubeOSActionStatus.UPDATE_DONE : CubeOSActionStatus.UPDATE_FAILED;
            } break;
            case CHANGE_PASSWORD: {
                status = isOk ? CubeOSActionStatus.UPDATE_PASSWORD_OK : CubeOSActionStatus.UPDATE_PASSWORD_FAILED;
            } break;
            case RESTORE: {
                status = isOk ? CubeOSActionStatus.RESTORE_DONE : CubeOSActionStatus.RESTORE_FAILED;
            } break;
            case KEY_CHECK: {
                status = isOk ? CubeOSActionStatus.KEYCHECK_ALRIGHT : CubeOSActionStatus.KEYCHECK_FAILED;
            } break;
            // Actions with no case, such as GET_RAID_STATUS, keep their previous status but still
            // get a size and count of 0.
            default:
                break;
        }
    }
}
