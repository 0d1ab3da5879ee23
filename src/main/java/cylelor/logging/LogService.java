/*
 * Sends a log file to the client as an attachment: the backend's from logging.file.name, CubeOS's
 * as cubeos.log in the CubeOS config folder.
 */
package cylelor.logging;

import cylelor.cubeconfig.CubeOSConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LogService {

    private final Logger logger = LoggerFactory.getLogger(LogService.class);

    private CubeOSConfiguration cubeOSConfiguration;

    private String backendLogfile;

    /**
     * Only CUBEOS selects cubeos.log. BACKEND, and also a null type, since null == CUBEOS is
     * false, select the logging.file.name path.
     */
    public void downloadLogfile(LogfileType type, HttpServletResponse response) {
        try {
            // getFile() throws IOException when configpath is not on the file system. That
            // exception is caught below and only logged, so the client gets no error status.
            Path logfile = type == LogfileType.CUBEOS
                    ? cubeOSConfiguration.getConfig().getConfigpath().getFile().toPath().resolve("cubeos.log")
                    : new File(backendLogfile).toPath();
            // This runs before any header is set or any byte is written, so a missing or
            // unreadable file can still be answered with 404.
            if (!Files.isReadable(logfile)) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            response.setContentType("text/plain");
            // The file name is the last part of the resolved path, for example "cubeos.log".
            response.setHeader("Content-Disposition", String.format("attachment; filename=\"%s\"", logfile.getFileName()));
            Files.copy(logfile, response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            // A failure after copying has started leaves the client with a partial file; it is
            // only logged here.
            logger.error("Error sending logfile", e);
        }
    }

    /**
     * logging.file.name has no default in the placeholder, so the bean cannot be created unless
     * that property is set.
     */
    public LogService(final CubeOSConfiguration cubeOSConfiguration,
                      @Value("${logging.file.name}") final String backendLogfile) {
        this.cubeOSConfiguration = cubeOSConfiguration;
        this.backendLogfile = backendLogfile;
    }
}
