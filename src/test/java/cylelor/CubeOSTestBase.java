/*
 * Shared setup for the integration tests: the backend runs on a random port with an in-memory H2
 * database, and a CubeOSStandIn works in a temporary folder, each pointed at the other. The static
 * block creates the folder and the CubeOSStandIn before Spring reads properties, because
 * cubeOSProperties needs its port. Before each test, resetState points the CubeOSStandIn at the
 * backend again and clears the archive, share, schedule, SMB and setting tables and config.yml,
 * while public keys are kept.
 */
package cylelor;

import cubeos.CubeOSStandIn;
import cylelor.repository.cubeaction.ActionStatusArchiveRepository;
import cylelor.repository.cubeaction.ActionsArchiveRepository;
import cylelor.repository.cubeconfig.BackupSchedulerRepository;
import cylelor.repository.cubeconfig.SMBShareRepository;
import cylelor.repository.networkbackup.BackupShareRepository;
import cylelor.repository.networkbackup.PublicKeyRepository;
import cylelor.repository.settings.SettingRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.TestPropertySource;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestPropertySource(properties = "spring.datasource.url=jdbc:h2:mem:backend;NON_KEYWORDS=USER,KEY,VALUE")
public abstract class CubeOSTestBase {

    protected static final Path FOLDER;
    /**
     * Not final, because withCubeOSDown replaces it with a new instance on the same port.
     */
    protected static CubeOSStandIn standIn;

    static {
        try {
            FOLDER = Files.createTempDirectory("cubeos-test");
            // Made with port 0; the backend is then given whatever getPort reports.
            standIn = new CubeOSStandIn(0, FOLDER.resolve("cubeos"));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Runs before the context starts, pointing the CubeOS port, config folder, external sources
     * base and GDT folders into the temporary folder, with each path given as a file URI.
     */
    @DynamicPropertySource
    static void cubeOSProperties(DynamicPropertyRegistry registry) {
        int port = standIn.getPort();
        registry.add("cubeos.config.port", () -> port);
        registry.add("cubeos.config.configpath", () -> FOLDER.resolve("cubeos").toUri().toString());
        registry.add("cubeos.config.externalsourcesbase", () -> FOLDER.resolve("external").toUri().toString());
        registry.add("gdt.inpath", () -> FOLDER.resolve("gdtin").toUri().toString());
        registry.add("gdt.outpath", () -> FOLDER.resolve("gdtout").toUri().toString());
    }

    @Autowired protected TestRestTemplate rest;
    @Autowired protected ActionsArchiveRepository actionsArchiveRep;
    @Autowired protected ActionStatusArchiveRepository actionStatusArchiveRep;
    @Autowired protected BackupShareRepository backupShareRep;
    @Autowired protected PublicKeyRepository publicKeyRep;
    @Autowired protected BackupSchedulerRepository backupSchedulerRep;
    @Autowired protected SMBShareRepository smbShareRep;
    @Autowired protected SettingRepository settingRep;
    @LocalServerPort private int port;

    @BeforeEach
    void resetState() throws IOException {
        // The backend's port is known only after injection, so the URL is set for each test rather
        // than in the static block.
        standIn.setBackendUrl("http://localhost:" + port);
        actionsArchiveRep.deleteAll();
        actionStatusArchiveRep.deleteAll();
        backupShareRep.deleteAll();
        backupSchedulerRep.deleteAll();
        smbShareRep.deleteAll();
        settingRep.deleteAll();
        // Removing the file makes each test start with no config sent, which the null-config
        // checks depend on.
        Files.deleteIfExists(configFile());
    }

    protected static Path configFile() {
        return FOLDER.resolve("cubeos").resolve("config.yml");
    }

    /**
     * Runs the body while nothing listens on CubeOS's port, then starts the stand-in again.
     */
    protected void withCubeOSDown(Runnable body) throws IOException {
        // Kept so the new instance listens where the backend already expects CubeOS.
        int cubeOSPort = standIn.getPort();
        standIn.stop();
        try {
            body.run();
        } finally {
            // In finally, so later tests find CubeOS reachable even when the body fails.
            standIn = new CubeOSStandIn(cubeOSPort, FOLDER.resolve("cubeos"));
            standIn.setBackendUrl("http://localhost:" + port);
        }
    }

    /**
     * Calls the supplier every 50 ms for up to 10 seconds until it returns non-null; when time
     * runs out the last value, possibly null, is returned.
     */
    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        Instant end = Instant.now().plus(Duration.ofSeconds(10));
        T result = value.get();
        while (result == null && Instant.now().isBefore(end)) {
            Thread.sleep(50);
            result = value.get();
        }
        return result;
    }
}
