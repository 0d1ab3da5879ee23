/*
 * Integration tests of the configuration sent to CubeOS: timezone, backup schedule, SSH, SMB
 * shares, LAN and wireless LAN, the start-up migration of config.yml and the change events. Tests
 * post through the backend's /cubeos endpoints and read back either through the backend's own
 * endpoints or through /cubeos/getconfig, which reports what config.yml in the test folder holds.
 * Posting a timezone changes the JVM default, so each test ends by restoring the zone captured
 * when its instance was made. configService and asyncEventBus come from the Spring context so
 * start-up checks and event listening can be driven directly.
 */
package cylelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.Subscribe;

import cylelor.eventbus.CubeOSConfigChangedEvent;
import cylelor.logic.service.cubeos.CubeOSConfigService;
import cylelor.model.cubeconfig.BackupScheduler;
import cylelor.model.cubeconfig.SMBType;
import cylelor.model.networkbackup.BackupShare;
import cylelor.model.settings.ServerSettings;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ConfigJobsTest extends CubeOSTestBase {

    /**
     * JUnit creates one instance per test method by default, so this holds the zone from before
     * each test.
     */
    private final TimeZone jvmTimeZone = TimeZone.getDefault();

    @Autowired private CubeOSConfigService configService;
    @Autowired private AsyncEventBus asyncEventBus;

    /**
     * Runs after every test, failed ones included, so a zone set by one test cannot leak into the
     * next.
     */
    @AfterEach
    void restoreTimeZone() {
        TimeZone.setDefault(jvmTimeZone);
    }

    /**
     * Returns only the HTTP status code, for tests that check nothing else.
     */
    private int post(String path, Object body) {
        return rest.postForEntity(path, body, String.class).getStatusCodeValue();
    }

    /**
     * Null while no config.yml exists, as currentConfigIsWhatConfigYmlHolds shows.
     */
    private JsonNode currentConfig() {
        return rest.getForObject("/cubeos/getconfig", JsonNode.class);
    }

    @Test
    void timezoneIsSetOnTheJvmStoredAndSentThenRead() {
        // With no stored value the reply is Europe/Berlin, the TIMEZONE default.
        assertEquals("Europe/Berlin", rest.getForObject("/cubeos/timezone", JsonNode.class).path("timezone").asText());
        // The posted zone must show up in three places: the JVM default, the GET reply and the
        // config sent to CubeOS.
        assertEquals(200, post("/cubeos/timezone", Map.of("timezoneConfig", Map.of("timezone", "Asia/Tokyo"))));
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        assertEquals("Asia/Tokyo", rest.getForObject("/cubeos/timezone", JsonNode.class).path("timezone").asText());
        assertEquals("Asia/Tokyo", currentConfig().at("/timezoneConfig/timezone").asText());
        assertTrue(rest.getForObject("/cubeos/timezone/timezones", List.class).contains("Europe/Berlin"));
        // A body without timezoneConfig is refused with 500.
        assertEquals(500, post("/cubeos/timezone", Map.of()));
    }

    @Test
    void backupScheduleIsStoredOnceAndSentWithTheTargetSharesCredentials() {
        // Saved directly with pwd "encrypted" so the credentials sent on can be compared as plain
        // text.
        BackupShare share = new BackupShare();
        share.setName("nas");
        share.setUrl("smb://nas/backup");
        share.setUser("bob");
        share.setPwd("encrypted");
        UUID target = backupShareRep.save(share).getId();
        // Only monday is given among the days, so tuesday must read back false.
        Map<String, Object> schedule = Map.of("active", true, "backuptime", "03:00", "target", target, "monday", true);
        assertEquals(200, post("/cubeos/backupconfig", Map.of("backupConfig", schedule)));
        // The same schedule posted twice still leaves one row, so a post replaces the schedule
        // rather than adding one.
        assertEquals(200, post("/cubeos/backupconfig", Map.of("backupConfig", schedule)));
        assertEquals(1, backupSchedulerRep.count());
        JsonNode stored = rest.getForObject("/cubeos/backupconfig", JsonNode.class);
        assertEquals(target.toString(), stored.path("target").asText());
        assertEquals("03:00", stored.path("backuptime").asText());
        assertTrue(stored.path("monday").asBoolean());
        assertFalse(stored.path("tuesday").asBoolean());
        // The target id is resolved to its share, and that share's url, user and pwd are sent
        // under networktarget.
        JsonNode sent = currentConfig().at("/backupConfig/networktarget");
        assertEquals("smb://nas/backup", sent.path("url").asText());
        assertEquals("bob", sent.path("user").asText());
        assertEquals("encrypted", sent.path("pwd").asText());
    }

    @Test
    void backupScheduleWithAnUnknownTargetIsSentWithoutNetworkTarget() {
        // A random target matches no share; the post still succeeds, the schedule is sent as
        // active and networktarget is null.
        assertEquals(200, post("/cubeos/backupconfig", Map.of("backupConfig", Map.of("active", true, "target", UUID.randomUUID()))));
        assertTrue(currentConfig().at("/backupConfig").path("active").asBoolean());
        assertTrue(currentConfig().at("/backupConfig/networktarget").isNull());
    }

    @Test
    void sshConfigIsSentAndReadBackFromConfigYml() {
        // No config.yml exists yet, so reading the SSH config fails with 500 until one has been
        // sent.
        assertEquals(500, rest.getForEntity("/cubeos/sshconfig", String.class).getStatusCodeValue());
        assertEquals(200, post("/cubeos/sshconfig", Map.of("sshConfig", Map.of("active", true))));
        assertTrue(rest.getForObject("/cubeos/sshconfig", JsonNode.class).path("active").asBoolean());
    }

    @Test
    void smbSharesAreStoredGivenTheirPathsSentAndReadBack() {
        // gDTin and gDTout are single shares and externalImageSources is a list; "X Ray" holds a
        // space so the sent path shows it turned into X_Ray.
        Map<String, Object> smb = Map.of("gDTin", Map.of("active", true, "name", "in"), "gDTout", Map.of("name", "out"),
                "externalImageSources", List.of(Map.of("active", true, "name", "X Ray", "comment", "scans")));
        assertEquals(200, post("/cubeos/smbconfig", Map.of("smbConfig", smb)));
        JsonNode stored = rest.getForObject("/cubeos/smbconfig", JsonNode.class);
        assertEquals("in", stored.at("/gDTin/name").asText());
        assertEquals("out", stored.at("/gDTout/name").asText());
        assertEquals("scans", stored.at("/externalImageSources/0/comment").asText());
        JsonNode sent = currentConfig().path("smbConfig");
        // Paths are never posted; they come from the gdt.inpath and externalsourcesbase
        // properties, the external one extended by the converted name and a trailing slash, giving
        // external + "/X_Ray/".
        assertEquals(FOLDER.resolve("gdtin").toString(), sent.at("/gDTin/path").asText());
        assertEquals(FOLDER.resolve("external") + "/X_Ray/", sent.at("/externalImageSources/0/path").asText());

        // A second post with only gDTin leaves no GDT_OUT or external rows, so each post replaces
        // the whole SMB configuration.
        assertEquals(200, post("/cubeos/smbconfig", Map.of("smbConfig", Map.of("gDTin", Map.of("name", "in")))));
        assertTrue(smbShareRep.findBySmbType(SMBType.GDT_OUT).isEmpty());
        assertTrue(smbShareRep.findBySmbType(SMBType.EXTERNAL_IMAGE_SOURCES).isEmpty());
        assertEquals(1, smbShareRep.findBySmbType(SMBType.GDT_IN).size());
    }

    @Test
    void lanAndWirelessLanAreSentApartAndReadBack() {
        // Both sections in one post; each gets its own status and can then be read alone or
        // through networkconfig.
        JsonNode response = rest.postForObject("/cubeos/networkconfig",
                Map.of("lanConfig", Map.of("address", "lan-address"), "wirelessLANConfig", Map.of("address", "wlan-address")), JsonNode.class);
        assertEquals("OK", response.path("lANConfigStatus").asText());
        assertEquals("OK", response.path("wirelessLANConfigStatus").asText());
        assertEquals("lan-address", rest.getForObject("/cubeos/lanconfig", JsonNode.class).path("address").asText());
        assertEquals("wlan-address", rest.getForObject("/cubeos/wirelesslanconfig", JsonNode.class).path("address").asText());
        JsonNode network = rest.getForObject("/cubeos/networkconfig", JsonNode.class);
        assertEquals("lan-address", network.at("/lanConfig/address").asText());
        assertEquals("wlan-address", network.at("/wirelessLANConfig/address").asText());
    }

    @Test
    void networkConfigIsReadOnlyWithBothSections() {
        // With only lanConfig posted, the wireless status is null and both the wireless read and
        // the combined read fail with 500.
        JsonNode response = rest.postForObject("/cubeos/networkconfig", Map.of("lanConfig", Map.of("address", "lan-address")), JsonNode.class);
        assertEquals("OK", response.path("lANConfigStatus").asText());
        assertTrue(response.path("wirelessLANConfigStatus").isNull());
        assertEquals(500, rest.getForEntity("/cubeos/wirelesslanconfig", String.class).getStatusCodeValue());
        assertEquals(500, rest.getForEntity("/cubeos/networkconfig", String.class).getStatusCodeValue());
    }

    @Test
    void currentConfigIsWhatConfigYmlHolds() throws Exception {
        // With no config.yml the reply is null, not an empty object.
        assertNull(currentConfig());
        // Written directly to the file, past the backend, to show getconfig reads the file and
        // adds type "config".
        Files.writeString(configFile(), "sshConfig:\n  active: true\nlanConfig:\n  address: from-file\n");
        JsonNode config = currentConfig();
        assertEquals("config", config.path("type").asText());
        assertEquals("from-file", config.at("/lanConfig/address").asText());
        assertTrue(config.at("/sshConfig/active").asBoolean());
    }

    @Test
    void startUpMigratesConfigYmlOnceResendsItAndSyncsTheTimeZone() throws Exception {
        // MONDAY appears twice, the target is a random id that matches no share, and there are two
        // external sources, a and b.
        Files.writeString(configFile(), "timezoneConfig:\n  timezone: Asia/Tokyo\n"
                + "backupConfig:\n  active: true\n  backuptime: '04:00'\n  target: " + UUID.randomUUID() + "\n  day: [MONDAY, FRIDAY, MONDAY]\n"
                + "smbConfig:\n  gDTin:\n    name: in\n  externalImageSources:\n    - name: a\n    - name: b\n");
        configService.checkConfigOnStartUp();
        // A second call must change nothing: still one schedule and two external sources, so the
        // migration runs only once.
        configService.checkConfigOnStartUp();
        List<BackupScheduler> schedules = backupSchedulerRep.findAll();
        assertEquals(1, schedules.size());
        assertEquals("04:00", schedules.get(0).getBackupTime());
        assertTrue(schedules.get(0).isMonday() && schedules.get(0).isFriday());
        assertFalse(schedules.get(0).isTuesday());
        assertEquals(2, smbShareRep.findBySmbType(SMBType.EXTERNAL_IMAGE_SOURCES).size());
        // The migration records itself through the SMB_AND_BACKUP_CONFIG_MIGRATED setting, stored
        // as the text "true".
        assertEquals("true", settingRep.findById(ServerSettings.SMB_AND_BACKUP_CONFIG_MIGRATED).get().getValue());
        JsonNode config = currentConfig();
        // The file said Asia/Tokyo, but the resent config carries the backend's timezone, here the
        // default because resetState cleared all settings.
        assertEquals("Europe/Berlin", config.at("/timezoneConfig/timezone").asText());
        // Paths are rebuilt from the migrated rows: the second source, b, gets external + "/b/".
        assertEquals(FOLDER.resolve("external") + "/b/", config.at("/smbConfig/externalImageSources/1/path").asText());
    }

    @Test
    void startUpWithoutConfigYmlLeavesTheMigrationPendingAndSendsTheTimeZone() {
        // Without config.yml nothing is migrated and the flag stays absent, yet a config with the
        // timezone is still sent.
        configService.checkConfigOnStartUp();
        assertFalse(settingRep.existsById(ServerSettings.SMB_AND_BACKUP_CONFIG_MIGRATED));
        assertEquals("Europe/Berlin", currentConfig().at("/timezoneConfig/timezone").asText());
    }

    @Test
    void everyConfigSendPostsTheConfigBeforeAndAfter() throws Exception {
        // Events arrive on the event bus's own threads; the blocking queue hands them to the test
        // thread, and poll waits up to 10 seconds.
        BlockingQueue<CubeOSConfigChangedEvent> events = new LinkedBlockingQueue<>();
        Object subscriber = new Object() {
            @Subscribe
            public void changed(CubeOSConfigChangedEvent event) {
                events.add(event);
            }
        };
        // Registered for this test only and unregistered in finally, so later tests are not fed
        // events.
        asyncEventBus.register(subscriber);
        try {
            post("/cubeos/sshconfig", Map.of("sshConfig", Map.of("active", true)));
            CubeOSConfigChangedEvent first = events.poll(10, TimeUnit.SECONDS);
            // resetState deleted config.yml, so the first send has no old config.
            assertNull(first.getOldConfig());
            assertTrue(first.getNewConfig().getSshConfig().isActive());
            post("/cubeos/sshconfig", Map.of("sshConfig", Map.of("active", false)));
            CubeOSConfigChangedEvent second = events.poll(10, TimeUnit.SECONDS);
            // The second event's old config is the first send's, so every event carries the config
            // before and after.
            assertTrue(second.getOldConfig().getSshConfig().isActive());
            assertFalse(second.getNewConfig().getSshConfig().isActive());
        } finally {
            asyncEventBus.unregister(subscriber);
        }
    }
}
