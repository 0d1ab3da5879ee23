/*
 * Sends requests to a CubeOS host over a new socket for each request, and runs them on one shared
 * thread pool. A quick request blocks the caller for up to 200 seconds and returns the response. A
 * lengthy request is submitted and not awaited, and when it is an action it is archived first.
 * Both paths go through buildRequest, which opens the socket before any task is queued, so a
 * connection failure reaches the caller as an IOException.
 */
package cylelor.logic.tools.cubeos;

import cylelor.cubeconfig.CubeOSConfiguration;
import cylelor.logic.tools.cubeos.actions.CubeOSAction;
import cylelor.logic.tools.cubeos.actions.CubeOSActionNames;
import cylelor.model.cubeaction.ActionsArchive;
import cylelor.repository.cubeaction.ActionsArchiveRepository;

import java.io.IOException;
import java.net.Socket;
import java.sql.Timestamp;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CubeOSRequestHandler {

    private final Logger logger = LoggerFactory.getLogger(CubeOSRequestHandler.class);

    private CubeOSConfiguration cubeOSConfig;

    private ActionsArchiveRepository actionsArchiveRep;

    /**
     * Cached pool: threads are created on demand and reused, with no upper bound, and both request
     * kinds share it.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public CubeOSResponseDTOBase startQuickRequest(CubeOSRequestDTOBase dto) throws IOException {
        CubeOSRequest request = buildRequest(dto);
        Future<CubeOSResponseDTOBase> result = executor.submit(request::runClient);
        try {
            // Blocks the calling thread; a response that arrives within 200 seconds is returned
            // unchanged.
            return result.get(200, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            logger.info(String.format("Request %s timed out.", dto.getId()));
            // Interrupts the worker so that a stalled client does not keep holding a pool thread.
            result.cancel(true);
            return null;
        } catch (InterruptedException | ExecutionException e) {
            logger.error(String.format("Error while processing request %s", dto.getId()));
            // Callers get null for both a timeout and a failure, so they must handle null.
            return null;
        } finally {
            // Runs on success, timeout and error alike, after the return value has already been
            // taken.
            request.stopConnection();
        }
    }

    public void startLengthyRequest(CubeOSRequestDTOBase dto) throws IOException {
        CubeOSRequest request = buildRequest(dto);
        try {
            if (dto.getType() == CubeOSRequestType.action) {
                ActionsArchive actionToArchive = new ActionsArchive();
                actionToArchive.setActionID(dto.getId());
                actionToArchive.setGenerated(new Timestamp(dto.getGenerated().getTimeInMillis()));
                // Maps the wire name back to its constant and stores the constant's name, so
                // "CheckBackup" is stored as "CHECK_BACKUP".
                actionToArchive.setName(CubeOSActionNames.findByName(((CubeOSAction) dto).getActionName()).name());
                actionsArchiveRep.save(actionToArchive);
            }
        } catch (RuntimeException e) {
            request.stopConnection();
            throw e;
        }
        // The returned DTO is dropped and no Future is kept; the socket is closed once the client
        // has run.
        executor.submit(() -> {
            try {
                request.runClient();
            } finally {
                request.stopConnection();
            }
        });
    }

    private CubeOSRequest buildRequest(CubeOSRequestDTOBase dto) throws IOException {
        Socket socket = new Socket(cubeOSConfig.getConfig().getCubeoshost(), cubeOSConfig.getConfig().getPort());
        return new CubeOSRequest(dto, socket);
    }

    public CubeOSRequestHandler(
            final CubeOSConfiguration cubeOSConfig,
            final ActionsArchiveRepository actionsArchiveRep) {
        this.cubeOSConfig = cubeOSConfig;
        this.actionsArchiveRep = actionsArchiveRep;
    }
}
