/*
 * One request to CubeOS over an open socket: the request goes out as one line of JSON and the
 * answer comes back as one line, read as the response type that matches the request's type.
 */
package cylelor.logic.tools.cubeos;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import cylelor.logic.tools.cubeos.actions.CubeOSActionResponse;
import cylelor.logic.tools.cubeos.configs.CubeOSConfigResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps one DTO and a socket opened by the caller. runClient does a single write and a single
 * read. stopConnection must be called separately, because runClient never closes the socket.
 */
public class CubeOSRequest {

    private final Logger logger = LoggerFactory.getLogger(CubeOSRequest.class);

    /**
     * Shared by every instance; an ObjectMapper may be used by many threads once it is configured.
     * Fields that CubeOS adds to an answer are ignored instead of failing the parse.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private CubeOSRequestDTOBase dto;
    private Socket socket;

    public CubeOSRequest(final CubeOSRequestDTOBase dto, final Socket socket) {
        this.dto = dto;
        this.socket = socket;
    }

    public CubeOSResponseDTOBase runClient() {
        try {
            // The writer is flushed but not closed, since closing it would close the socket's
            // stream.
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // The trailing newline ends the request. Nulls are written out too, as the mapper
            // keeps Jackson's default inclusion.
            out.write(objectMapper.writeValueAsString(dto) + "\n");
            out.flush();
            // readLine waits for the first line break, so each answer must fit on one line.
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            // null means the stream ended before any line came, so CubeOS closed the connection
            // without answering.
            if (line == null) {
                throw new IOException(String.format("No response to request %s", dto.getId()));
            }
            // Only a config request is read as CubeOSConfigResponse. An action request, and a
            // request whose type is null, is read as CubeOSActionResponse.
            Class<? extends CubeOSResponseDTOBase> responseType = dto.getType() == CubeOSRequestType.config ? CubeOSConfigResponse.class : CubeOSActionResponse.class;
            return objectMapper.readValue(line, responseType);
        } catch (IOException e) {
            // This also catches Jackson's parse errors, since they extend IOException. The error
            // is logged with the request id and rethrown unchecked.
            logger.error(String.format("Request %s failed", dto.getId()), e);
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A failure to close is only logged, so calling this twice does no harm.
     */
    public void stopConnection() {
        try {
            socket.close();
        } catch (IOException e) {
            logger.error("Error closing socket", e);
        }
    }
}
