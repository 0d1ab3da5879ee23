/*
 * Integration tests of backup-share handling through the running backend: storing shares under
 * /cubeos/backupshares or /backupshares, the share check at /cubeos/checkbackupshares and the
 * backup-list request. Most tests first store one share with storeShareAfterKeyCheck and then look
 * for its id in later replies. Stored passwords are checked only for differing from the typed one,
 * never against a particular ciphertext.
 */
package cylelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import cylelor.model.networkbackup.BackupShare;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class BackupShareJobsTest extends CubeOSTestBase {

    private static final Map<String, String> SHARE = Map.of("name", "nas", "url", "smb://nas/backup", "user", "bob", "pwd", "secret");

    /**
     * Asserts a 200 reply and reads the id back from the repository; get(0) is the new share only
     * because resetState empties the table before each test.
     */
    private String storeShareAfterKeyCheck() {
        assertEquals(200, rest.postForEntity("/cubeos/backupshares", SHARE, String.class).getStatusCodeValue());
        return backupShareRep.findAll().get(0).getId().toString();
    }

    @Test
    void shareIsStoredAfterKeyCheckWithItsPasswordEncryptedForCubeOS() {
        String id = storeShareAfterKeyCheck();
        // Read back through the REST resource, so the check covers what clients get and not just
        // the row.
        JsonNode stored = rest.getForObject("/backupshares", JsonNode.class).get(0);
        assertEquals("smb://nas/backup", stored.path("url").asText());
        assertNotEquals("secret", stored.path("pwd").asText());
        // The check reply nests a status and the ids of the shares that passed.
        JsonNode checked = rest.getForObject("/cubeos/checkbackupshares", JsonNode.class).path("checkBackupSharesStatus");
        assertEquals("CHECK_BACKUP_SHARE_OK", checked.path("status").asText());
        assertEquals(id, checked.path("backupshares").get(0).asText());
    }

    @Test
    void shareIsNotStoredWhileCubeOSIsUnreachable() throws Exception {
        // With nothing listening on CubeOS's port the post must fail with 500 and leave no share
        // behind.
        withCubeOSDown(() -> assertEquals(500, rest.postForEntity("/cubeos/backupshares", SHARE, String.class).getStatusCodeValue()));
        assertTrue(backupShareRep.findAll().isEmpty());
    }

    @Test
    void checkListsOnlySharesWhosePasswordCubeOSCanDecrypt() {
        String id = storeShareAfterKeyCheck();
        // Saved straight to the repository with a plain-text pwd, so the check must report failure
        // and list only the properly stored share.
        BackupShare plain = new BackupShare();
        plain.setPwd("not encrypted");
        backupShareRep.save(plain);
        JsonNode checked = rest.getForObject("/cubeos/checkbackupshares", JsonNode.class).path("checkBackupSharesStatus");
        assertEquals("CHECK_BACKUP_SHARE_FAILED", checked.path("status").asText());
        assertEquals(1, checked.path("backupshares").size());
        assertEquals(id, checked.path("backupshares").get(0).asText());
    }

    @Test
    void backupListIsAskedForTheGivenSharesSkippingUnknownIds() {
        String id = storeShareAfterKeyCheck();
        // One known and one random id, comma-separated; a count of 1 shows the unknown id is
        // skipped.
        JsonNode status = rest.getForObject("/cubeos/getbackuplist/" + id + "," + UUID.randomUUID(), JsonNode.class).path("actionStatus");
        assertEquals("GET_BACKUP_LIST_OK", status.path("status").asText());
        assertEquals(1, status.path("count").asInt());
        // With no ids at all the request still answers, with a count of 0.
        assertEquals(0, rest.getForObject("/cubeos/getbackuplist", JsonNode.class).at("/actionStatus/count").asInt());
    }

    @Test
    void sharesAreListedStoredEncryptedAndDeletedUnderBackupshares() {
        // A KeyCheck quick action is posted first and its reply is ignored; the plain
        // /backupshares post after it must store an encrypted password.
        rest.postForObject("/cubeos/quickaction", Map.of("KeyCheck", Map.of()), JsonNode.class);
        assertEquals(200, rest.postForEntity("/backupshares", SHARE, String.class).getStatusCodeValue());
        JsonNode stored = rest.getForObject("/backupshares", JsonNode.class);
        assertEquals(1, stored.size());
        assertNotEquals("secret", stored.get(0).path("pwd").asText());
        assertEquals(200, rest.exchange("/backupshares/" + stored.get(0).path("id").asText(), HttpMethod.DELETE, null, String.class).getStatusCodeValue());
        assertEquals(0, rest.getForObject("/backupshares", JsonNode.class).size());
    }

    @Test
    void shareIsNotStoredUnderBackupsharesWithoutAPublicKey() {
        // resetState does not clear public keys, so this test removes them itself before expecting
        // a 500 and no stored share.
        publicKeyRep.deleteAll();
        assertEquals(500, rest.postForEntity("/backupshares", SHARE, String.class).getStatusCodeValue());
        assertEquals(List.of(), backupShareRep.findAll());
    }
}
