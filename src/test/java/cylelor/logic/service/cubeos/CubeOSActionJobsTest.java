/*
 * Drives the CubeOS action endpoints end to end through the inherited rest client, checking each
 * answer, what it leaves in the action and status archive repositories, and what the scheduled
 * service methods do. The helper methods seed archive rows whose generated time lies a chosen
 * Duration before now, so a test can fix the newest-first order that the listing endpoints must
 * return. Some tests make the device unreachable, either by running inside withCubeOSDown or by
 * pointing the CubeOS port in CubeOSConfiguration at a socket of their own. The socket test puts
 * standIn's port back in a finally block, so later tests reach the usual server again.
 */
package cylelor.logic.service.cubeos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import cylelor.CubeOSTestBase;
import cylelor.cubeconfig.CubeOSConfiguration;
import cylelor.model.cubeaction.ActionStatusArchive;
import cylelor.model.cubeaction.ActionsArchive;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class CubeOSActionJobsTest extends CubeOSTestBase {

    @Autowired private CubeOSActionService actionService;
    @Autowired private CubeOSConfiguration cubeOSConfiguration;

    /**
     * Reads a JSON array from a GET path and collects one field of each element as text, keeping
     * the order the endpoint returned.
     */
    private List<String> texts(String path, String field) {
        return StreamSupport.stream(rest.getForObject(path, JsonNode.class).spliterator(), false)
                .map(node -> node.path(field).asText()).collect(Collectors.toList());
    }

    /**
     * Saves an archived action under a random id, generated age before now. For example,
     * Duration.ofHours(2) makes the row older than one saved with ofHours(1), which the ordering
     * and seven-day clean-up tests rely on.
     */
    private void archiveAction(String name, Duration age) {
        ActionsArchive action = new ActionsArchive();
        action.setActionID(UUID.randomUUID());
        action.setName(name);
        action.setGenerated(Timestamp.from(Instant.now().minus(age)));
        actionsArchiveRep.save(action);
    }

    /**
     * Saves an archived status for the given action id, generated age before now, so several
     * statuses of one action can be placed in a chosen order.
     */
    private void archiveStatus(UUID actionID, String status, Duration age) {
        ActionStatusArchive archived = new ActionStatusArchive();
        archived.setActionID(actionID);
        archived.setStatus(status);
        archived.setGenerated(Timestamp.from(Instant.now().minus(age)));
        actionStatusArchiveRep.save(archived);
    }

    @Test
    void quickActionAnswersWithCubeOSStatus() {
        // The quick action is answered in the same request, so the status CubeOS sends back is
        // nested under actionStatus in the reply itself.
        JsonNode response = rest.postForObject("/cubeos/quickaction", Map.of("Shutdown", Map.of()), JsonNode.class);
        assertEquals("SHUTDOWN_INITIALIZED", response.at("/actionStatus/status").asText());
    }

    @Test
    void unreachableCubeOSGives500ForQuickActionsAndArchivesNoLengthyAction() throws Exception {
        // With CubeOS unreachable, the quick action and the RAID query fail with 500, while the
        // lengthy-action request still gets 200. The check after the block expects that this
        // unsent lengthy action leaves nothing in the actions archive.
        withCubeOSDown(() -> {
            assertEquals(500, rest.postForEntity("/cubeos/quickaction", Map.of("Restart", Map.of()), String.class).getStatusCodeValue());
            assertEquals(500, rest.getForEntity("/cubeos/getRAIDStatus", String.class).getStatusCodeValue());
            assertEquals(200, rest.postForEntity("/cubeos/lengthyaction", Map.of("Backup", Map.of()), String.class).getStatusCodeValue());
        });
        assertTrue(actionsArchiveRep.findAll().isEmpty());
    }

    @Test
    void lengthyActionIsArchivedSentAndItsStatusReadableById() throws Exception {
        UUID id = UUID.randomUUID();
        // The body carries the caller's own id beside the Backup payload, and the archive must
        // store the action under that id with the upper-case name BACKUP.
        assertEquals(200, rest.postForEntity("/cubeos/lengthyaction", Map.of("id", id, "Backup", Map.of("backupmedia", UUID.randomUUID())), String.class).getStatusCodeValue());
        assertEquals("BACKUP", actionsArchiveRep.findById(id).get().getName());
        // The status arrives later, so the test waits through await until the lookup by id yields
        // a result, then accepts either final backup outcome.
        JsonNode status = await(() -> rest.getForObject("/cubeos/actionstatus/" + id, JsonNode.class));
        assertTrue(Set.of("BACKUP_DONE", "BACKUP_FAILED").contains(status.path("status").asText()));
    }

    @Test
    void lengthyActionClosesItsConnectionOnceAnswered() throws Exception {
        // Binds a plain socket on a free port (port 0) and points the configuration at it, so the
        // test itself answers as the device and can watch the connection the backend opens.
        try (ServerSocket cubeOS = new ServerSocket(0)) {
            cubeOSConfiguration.getConfig().setPort(cubeOS.getLocalPort());
            rest.postForEntity("/cubeos/lengthyaction", Map.of("Restart", Map.of()), String.class);
            try (Socket connection = cubeOS.accept()) {
                connection.setSoTimeout(5000);
                InputStream in = connection.getInputStream();
                // Consumes the request up to its newline, since each request is a single JSON
                // line.
                while (in.read() != '\n') {
                }
                connection.getOutputStream().write("{\"actionStatus\":{\"status\":\"RESTART_INITIALIZED\"}}\n".getBytes(StandardCharsets.UTF_8));
                // After the one-line answer the backend must close its side, so the next read sees
                // end of stream (-1) instead of blocking until the 5000 ms timeout.
                assertEquals(-1, in.read());
            }
        } finally {
            // Restores the port of standIn so the tests after this one reach the usual CubeOS
            // server.
            cubeOSConfiguration.getConfig().setPort(standIn.getPort());
        }
    }

    @Test
    void actionStatusByIdIsTheLatestOfThatAction() {
        UUID id = UUID.randomUUID();
        // Of the two statuses for this id, the 1-minute-old one is newer than the 5-minute-old one
        // and must win. The zero-age status of another id is newer still, which shows the lookup
        // filters by id before it picks the latest.
        archiveStatus(id, "BACKUP_DONE", Duration.ofMinutes(1));
        archiveStatus(id, "BACKUP_RUNNING", Duration.ofMinutes(5));
        archiveStatus(UUID.randomUUID(), "BACKUP_FAILED", Duration.ZERO);
        assertEquals("BACKUP_DONE", rest.getForObject("/cubeos/actionstatus/" + id, JsonNode.class).path("status").asText());
        // An id with no archived status gives no body, so getForObject returns null.
        assertNull(rest.getForObject("/cubeos/actionstatus/" + UUID.randomUUID(), JsonNode.class));
    }

    @Test
    void backupMediaAreTheFoldersCubeOSHolds() throws Exception {
        // The expected count of 2 comes from the two directories created here under cubeos/media
        // in FOLDER.
        Files.createDirectories(FOLDER.resolve("cubeos/media/usb1"));
        Files.createDirectories(FOLDER.resolve("cubeos/media/usb2"));
        JsonNode status = rest.getForObject("/cubeos/getbackupmedia", JsonNode.class).path("actionStatus");
        assertEquals("GET_BACKUPMEDIA_OK", status.path("status").asText());
        assertEquals(2, status.path("count").asInt());
    }

    @Test
    void checkingNoStoredSharesAnswersOkWithoutAskingCubeOS() throws Exception {
        // No shares are stored, so the endpoint must answer CHECK_BACKUP_SHARE_OK with an empty
        // backupshares list even though CubeOS is down, without contacting the device.
        withCubeOSDown(() -> {
            JsonNode response = rest.getForObject("/cubeos/checkbackupshares", JsonNode.class);
            assertEquals("CHECK_BACKUP_SHARE_OK", response.at("/checkBackupSharesStatus/status").asText());
            assertEquals(0, response.at("/checkBackupSharesStatus/backupshares").size());
        });
    }

    @Test
    void raidStatusNowIsTheLatestArchivedOne() {
        // The RAID outcome depends on the host, so any of the three statuses is accepted.
        // Whichever it was must also be what latestRAIDstatus returns afterwards, so the query has
        // to archive its result.
        String now = rest.getForObject("/cubeos/getRAIDStatus", JsonNode.class).at("/actionStatus/status").asText();
        assertTrue(Set.of("GET_RAIDSTATUS_NORAID", "GET_RAIDSTATUS_FAILED", "GET_RAIDSTATUS_OK").contains(now));
        assertEquals(now, rest.getForObject("/cubeos/actionstatus/latestRAIDstatus", JsonNode.class).path("status").asText());
    }

    @Test
    void latestRAIDStatusSkipsOtherAndUnknownStatuses() {
        // Before anything is archived there is no latest RAID status, and the body is null.
        assertNull(rest.getForObject("/cubeos/actionstatus/latestRAIDstatus", JsonNode.class));
        archiveStatus(UUID.randomUUID(), "GET_RAIDSTATUS_FAILED", Duration.ofHours(2));
        archiveStatus(UUID.randomUUID(), "GET_RAIDSTATUS_OK", Duration.ofHours(1));
        // The newer BACKUP_DONE and NO_SUCH_STATUS rows must be skipped, so the 1-hour-old
        // GET_RAIDSTATUS_OK beats the 2-hour-old GET_RAIDSTATUS_FAILED.
        archiveStatus(UUID.randomUUID(), "BACKUP_DONE", Duration.ofMinutes(1));
        archiveStatus(UUID.randomUUID(), "NO_SUCH_STATUS", Duration.ZERO);
        assertEquals("GET_RAIDSTATUS_OK", rest.getForObject("/cubeos/actionstatus/latestRAIDstatus", JsonNode.class).path("status").asText());
    }

    @Test
    void archivedActionsAreListedNewestFirstAndByType() {
        archiveAction("CHECK_FOR_UPDATE", Duration.ofHours(3));
        archiveAction("RESTART", Duration.ofHours(1));
        archiveAction("BACKUP", Duration.ofHours(2));
        archiveAction("UPDATE", Duration.ZERO);
        // Ages of 0, 1, 2 and 3 hours give the newest-first order UPDATE, RESTART, BACKUP,
        // CHECK_FOR_UPDATE. The backup list keeps only BACKUP, and the updates list keeps UPDATE
        // and CHECK_FOR_UPDATE in the same relative order.
        assertEquals(List.of("UPDATE", "RESTART", "BACKUP", "CHECK_FOR_UPDATE"), texts("/cubeos/action", "name"));
        assertEquals(List.of("BACKUP"), texts("/cubeos/action/backup", "name"));
        assertEquals(List.of("UPDATE", "CHECK_FOR_UPDATE"), texts("/cubeos/action/updates", "name"));
    }

    @Test
    void archivedStatusesAreListedNewestFirstAndByType() {
        archiveStatus(UUID.randomUUID(), "KEYCHECK_ALRIGHT", Duration.ofHours(3));
        archiveStatus(UUID.randomUUID(), "UPDATE_DONE", Duration.ofHours(1));
        archiveStatus(UUID.randomUUID(), "GET_RAIDSTATUS_OK", Duration.ofHours(2));
        archiveStatus(UUID.randomUUID(), "CHECK_UPDATE_FAILED", Duration.ofHours(4));
        // Ages of 1 to 4 hours fix the full order. KEYCHECK_ALRIGHT must count as a backup status
        // and both update statuses as update statuses, while GET_RAIDSTATUS_OK falls in neither
        // filtered list.
        assertEquals(List.of("UPDATE_DONE", "GET_RAIDSTATUS_OK", "KEYCHECK_ALRIGHT", "CHECK_UPDATE_FAILED"), texts("/cubeos/actionstatus", "status"));
        assertEquals(List.of("KEYCHECK_ALRIGHT"), texts("/cubeos/actionstatus/backup", "status"));
        assertEquals(List.of("UPDATE_DONE", "CHECK_UPDATE_FAILED"), texts("/cubeos/actionstatus/updates", "status"));
    }

    @Test
    void dailyCleanUpDeletesActionsOlderThanSevenDays() {
        // Ages of 8 and 6 days lie on either side of the seven-day limit, so only the 6-day-old
        // RESTORE must survive scheduledCleanUp.
        archiveAction("BACKUP", Duration.ofDays(8));
        archiveAction("RESTORE", Duration.ofDays(6));
        actionService.scheduledCleanUp();
        assertEquals(List.of("RESTORE"), actionsArchiveRep.findAll().stream().map(ActionsArchive::getName).collect(Collectors.toList()));
    }

    @Test
    void weeklyAutoUpdateStartsALengthyUpdate() throws Exception {
        actionService.autoUpdate();
        // The test takes the first archived action to be the one autoUpdate just created.
        ActionsArchive update = actionsArchiveRep.findAll().get(0);
        assertEquals("UPDATE", update.getName());
        // Waits for the final status filed under the archived action's id and accepts either
        // success or failure.
        JsonNode status = await(() -> rest.getForObject("/cubeos/actionstatus/" + update.getActionID(), JsonNode.class));
        assertTrue(Set.of("UPDATE_DONE", "UPDATE_FAILED").contains(status.path("status").asText()));
    }
}
