/*
 * Plain stand-in for CubeOS, the device's own server, which this project does not rebuild. It
 * answers the backend's requests on a socket, one JSON line in and one out: actions get an
 * ActionStatus that is also archived through the backend's REST resource, configurations are
 * written into config.yml in the config folder, and every request is logged to cubeos.log there.
 * main starts it beside the backend, on the backend's own settings.
 */
package cubeos;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import cylelor.Application;
import cylelor.logic.tools.cubeos.actions.ActionStatus;
import cylelor.logic.tools.cubeos.actions.CheckBackupSharesStatus;
import cylelor.logic.tools.cubeos.actions.CubeOSActionNames;
import cylelor.logic.tools.cubeos.actions.CubeOSActionResponse;
import cylelor.logic.tools.cubeos.actions.CubeOSActionStatus;
import cylelor.logic.tools.cubeos.configs.CubeOSConfig;
import cylelor.logic.tools.cubeos.configs.CubeOSConfigResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.crypto.Cipher;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.env.Environment;
import org.springframework.core.io.DefaultResourceLoader;

public class CubeOSStandIn {

    private static final Path MDSTAT = Path.of("/proc/mdstat");

    private final ObjectMapper json = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final ObjectMapper yaml = new ObjectMapper(new YAMLFactory()).setSerializationInclusion(JsonInclude.Include.NON_NULL);
    private final HttpClient http = HttpClient.newHttpClient();
    private final ServerSocket serverSocket;
    private final Path configFolder;
    private volatile String backendUrl;
    private KeyPair keyPair;

    public static void main(String[] args) {
        SpringApplication application = new SpringApplication(Application.class);
        application.addListeners((ApplicationListener<ApplicationEvent>) event -> {
            if (event instanceof ApplicationEnvironmentPreparedEvent) {
                start(((ApplicationEnvironmentPreparedEvent) event).getEnvironment());
            }
        });
        application.run(args);
    }

    private static void start(Environment env) {
        try {
            Path folder = new DefaultResourceLoader().getResource(env.getRequiredProperty("cubeos.config.configpath")).getFile().toPath();
            CubeOSStandIn standIn = new CubeOSStandIn(env.getRequiredProperty("cubeos.config.port", Integer.class), folder);
            standIn.setBackendUrl("http://localhost:" + env.getProperty("server.port", "8080"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CubeOSStandIn(int port, Path configFolder) throws IOException {
        this.configFolder = Files.createDirectories(configFolder);
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress("localhost", port));
        Thread acceptor = new Thread(this::accept, "cubeos-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void setBackendUrl(String backendUrl) {
        this.backendUrl = backendUrl;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null) {
                return;
            }
            JsonNode request = json.readTree(line);
            Object response = "config".equals(request.path("type").asText()) ? applyConfig(line) : runAction(request);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write(json.writeValueAsString(response) + "\n");
            out.flush();
        } catch (Exception e) {
            log("error " + e);
        }
    }

    private CubeOSActionResponse runAction(JsonNode request) throws Exception {
        String name = request.path("actionName").asText();
        CubeOSActionNames found = CubeOSActionNames.findByName(name);
        CubeOSActionNames action = found != null ? found : CubeOSActionNames.unknown;
        JsonNode payload = request.path(name);
        CubeOSActionResponse response = new CubeOSActionResponse();
        ActionStatus status = new ActionStatus();
        switch (action) {
            case KEY_CHECK:
                publishPublicKey();
                status.setStatus(CubeOSActionStatus.KEYCHECK_ALRIGHT);
                break;
            case CHECK_BACKUP_SHARES: {
                CheckBackupSharesStatus sharesStatus = new CheckBackupSharesStatus();
                List<String> passed = new ArrayList<>();
                for (int i = 0; i < payload.path("identifiers").size(); i++) {
                    if (decrypts(payload.path("pwds").path(i).asText())) {
                        passed.add(payload.path("identifiers").path(i).asText());
                    }
                }
                sharesStatus.setBackupshares(passed);
                sharesStatus.setStatus(passed.size() == payload.path("identifiers").size() ? CubeOSActionStatus.CHECK_BACKUP_SHARE_OK : CubeOSActionStatus.CHECK_BACKUP_SHARE_FAILED);
                response.setCheckBackupSharesStatus(sharesStatus);
                status = sharesStatus;
            } break;
            case GET_BACKUP_LIST: {
                int count = 0;
                for (JsonNode pwd : payload.path("pwds")) {
                    count += decrypts(pwd.asText()) ? 1 : 0;
                }
                status.setCount(count);
                status.setStatus(count == payload.path("pwds").size() ? CubeOSActionStatus.GET_BACKUP_LIST_OK : CubeOSActionStatus.GET_BACKUP_LIST_FAILED);
            } break;
            case GET_RAID_STATUS: {
                String mdstat = Files.isReadable(MDSTAT) ? Files.readString(MDSTAT) : "";
                status.setStatus(!Pattern.compile("^md\\d+ :", Pattern.MULTILINE).matcher(mdstat).find() ? CubeOSActionStatus.GET_RAIDSTATUS_NORAID
                        : Pattern.compile("\\[U*_[U_]*\\]").matcher(mdstat).find() ? CubeOSActionStatus.GET_RAIDSTATUS_FAILED : CubeOSActionStatus.GET_RAIDSTATUS_OK);
            } break;
            case GET_BACKUPMEDIA: {
                Path media = configFolder.resolve("media");
                try (Stream<Path> folders = Files.isDirectory(media) ? Files.list(media) : Stream.empty()) {
                    status.setCount((int) folders.filter(Files::isDirectory).count());
                }
                status.setStatus(CubeOSActionStatus.GET_BACKUPMEDIA_OK);
            } break;
            default:
                status.generateMockResponse(action);
        }
        response.setActionStatus(status);
        log(String.format("action %s %s %s", request.path("id").asText(), name, status.getStatus()));
        if (status.getStatus() != null) {
            post("/actionStatusArchives", Map.of("actionID", request.path("id").asText(), "status", status.getStatus().name(), "generated", Instant.now().toEpochMilli()));
        }
        return response;
    }

    private synchronized CubeOSConfigResponse applyConfig(String line) throws IOException {
        CubeOSConfig sent = json.readValue(line, CubeOSConfig.class);
        Path file = configFolder.resolve("config.yml");
        CubeOSConfig stored = Files.isReadable(file) ? yaml.readValue(file.toFile(), CubeOSConfig.class) : new CubeOSConfig();
        if (sent.getTimezoneConfig() != null) {
            stored.setTimezoneConfig(sent.getTimezoneConfig());
        }
        if (sent.getBackupConfig() != null) {
            stored.setBackupConfig(sent.getBackupConfig());
        }
        if (sent.getSshConfig() != null) {
            stored.setSshConfig(sent.getSshConfig());
        }
        if (sent.getSmbConfig() != null) {
            stored.setSmbConfig(sent.getSmbConfig());
        }
        if (sent.getLanConfig() != null) {
            stored.setLanConfig(sent.getLanConfig());
        }
        if (sent.getWirelessLANConfig() != null) {
            stored.setWirelessLANConfig(sent.getWirelessLANConfig());
        }
        yaml.writeValue(file.toFile(), stored);
        CubeOSConfigResponse response = new CubeOSConfigResponse();
        response.setlANConfigStatus(sent.getLanConfig() != null ? "OK" : null);
        response.setWirelessLANConfigStatus(sent.getWirelessLANConfig() != null ? "OK" : null);
        log(String.format("config %s applied", sent.getId()));
        return response;
    }

    private synchronized KeyPair keyPair() throws GeneralSecurityException, IOException {
        Path privateFile = configFolder.resolve("cubeos_rsa");
        Path publicFile = configFolder.resolve("cubeos_rsa.pub");
        if (keyPair == null && !Files.exists(privateFile)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
            Files.writeString(publicFile, Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
            Files.writeString(privateFile, Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
        } else if (keyPair == null) {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            keyPair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(Files.readString(publicFile)))),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Files.readString(privateFile)))));
        }
        return keyPair;
    }

    private void publishPublicKey() throws Exception {
        String key = Base64.getEncoder().encodeToString(keyPair().getPublic().getEncoded());
        HttpResponse<String> keys = http.send(HttpRequest.newBuilder(URI.create(backendUrl + "/publicKeys?size=1000")).build(), HttpResponse.BodyHandlers.ofString());
        for (JsonNode stored : json.readTree(keys.body()).path("_embedded").path("publicKeys")) {
            if (key.equals(stored.path("key").asText())) {
                return;
            }
        }
        post("/publicKeys", Map.of("key", key, "date", Instant.now().toEpochMilli()));
    }

    private boolean decrypts(String pwd) {
        try {
            PrivateKey privateKey = keyPair().getPrivate();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            cipher.doFinal(Base64.getDecoder().decode(pwd));
            return true;
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private void post(String path, Map<String, Object> body) throws Exception {
        http.send(HttpRequest.newBuilder(URI.create(backendUrl + path))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json.writeValueAsString(body))).build(), HttpResponse.BodyHandlers.discarding());
    }

    private synchronized void log(String message) {
        try {
            Files.writeString(configFolder.resolve("cubeos.log"), Instant.now() + " " + message + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
