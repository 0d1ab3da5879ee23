/*
 * Checks what the backend serves for health and logs: /cubeos/health reports this machine's
 * memory, disk, addresses and hostname, its load and network sub-endpoints narrow that down, and
 * log files come back as named attachments chosen by type.
 */
package cylelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

class HealthAndLogJobsTest extends CubeOSTestBase {

    @Test
    void healthAnswersThisMachinesFigures() {
        JsonNode health = rest.getForObject("/cubeos/health", JsonNode.class);
        // Only plausibility is checked, since the figures come from whatever host runs the tests.
        assertTrue(health.path("memoryTotal").asLong() >= health.path("memoryFree").asLong());
        assertTrue(health.path("diskTotal").asLong() > 0);
        assertTrue(health.path("ipAddresses").toString().contains("127.0.0.1"));
        assertTrue(rest.getForObject("/cubeos/health/load", Double.class) <= 1.0);
        JsonNode network = rest.getForObject("/cubeos/health/network", JsonNode.class);
        assertEquals(health.path("hostname"), network.path("hostname"));
        // The network reply matches the full reply's hostname but leaves the memory figures null.
        assertTrue(network.path("memoryTotal").isNull());
    }

    @Test
    void logfilesAreDownloadedAsAttachmentsByType() {
        // A Restart quick action is posted first so the CubeOS log holds a known line.
        rest.postForObject("/cubeos/quickaction", Map.of("Restart", Map.of()), JsonNode.class);
        ResponseEntity<String> cubeOSLog = rest.getForEntity("/cubeos/logfile/download?logfileType=CUBEOS", String.class);
        assertEquals("attachment; filename=\"cubeos.log\"", cubeOSLog.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
        assertTrue(cubeOSLog.getBody().contains("Restart RESTART_INITIALIZED"));
        ResponseEntity<String> backendLog = rest.getForEntity("/cubeos/logfile/download?logfileType=BACKEND", String.class);
        assertEquals("attachment; filename=\"backend.log\"", backendLog.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
        // The backend log must exist and mention CubeOSConfigService.
        assertTrue(backendLog.getBody().contains("CubeOSConfigService"));
    }
}
