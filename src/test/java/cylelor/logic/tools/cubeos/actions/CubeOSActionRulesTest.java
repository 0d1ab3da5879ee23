/*
 * Checks rules of the action model without a server: how a CubeOSAction names itself from its
 * payloads, how wire names map to CubeOSActionNames, and what ActionStatus.generateMockResponse
 * sets.
 */
package cylelor.logic.tools.cubeos.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CubeOSActionRulesTest {

    @Test
    void actionNameIsTheFirstPayloadSetOrUnknown() {
        CubeOSAction action = new CubeOSAction();
        assertEquals("unknown", action.getActionName());
        action.setKeyCheck(new KeyCheck());
        assertEquals("KeyCheck", action.getActionName());
        action.setRestore(new Restore());
        assertEquals("Restore", action.getActionName());
        // Each later payload changes the name again (KeyCheck, then Restore, then Backup), so
        // Backup outranks Restore and Restore outranks KeyCheck.
        action.setBackup(new Backup());
        assertEquals("Backup", action.getActionName());
    }

    @Test
    void wireNamesMatchTheirConstantsCaseSensitively() {
        assertEquals(CubeOSActionNames.CHECK_BACKUP, CubeOSActionNames.findByName("CheckBackup"));
        // Lookup matches only the mixed-case wire name: the constant's own name and null both give
        // null.
        assertNull(CubeOSActionNames.findByName("CHECK_BACKUP"));
        assertNull(CubeOSActionNames.findByName(null));
    }

    @Test
    void mockOutcomesFollowTheAction() {
        ActionStatus status = new ActionStatus();
        status.generateMockResponse(CubeOSActionNames.RESTART);
        assertEquals(CubeOSActionStatus.RESTART_INITIALIZED, status.getStatus());
        status.generateMockResponse(CubeOSActionNames.GET_RAID_STATUS);
        // GET_RAID_STATUS must leave the status at RESTART_INITIALIZED.
        assertEquals(CubeOSActionStatus.RESTART_INITIALIZED, status.getStatus());
        // The check is repeated 100 times because the mock outcome varies. Found updates need a
        // size from 1 up to below 1000000000 and a count below 100, and any other outcome needs
        // both to be 0.
        for (int i = 0; i < 100; i++) {
            status.generateMockResponse(CubeOSActionNames.CHECK_FOR_UPDATE);
            boolean found = status.getStatus() == CubeOSActionStatus.CHECK_UPDATE_UPDATES_FOUND;
            assertTrue(found ? status.getSize() >= 1 && status.getSize() < 1000000000 && status.getCount() < 100
                    : status.getSize() == 0 && status.getCount() == 0);
        }
    }
}
