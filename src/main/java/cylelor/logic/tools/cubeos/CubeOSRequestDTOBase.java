/*
 * What every request to CubeOS carries: its id, when it was made and its type.
 */
package cylelor.logic.tools.cubeos;

import java.util.Calendar;
import java.util.UUID;

public class CubeOSRequestDTOBase {
    protected UUID id;
    protected Calendar generated;
    protected CubeOSRequestType type;

    public UUID getId() {
        return id;
    }

    public void setId(final UUID id) {
        this.id = id;
    }

    public Calendar getGenerated() {
        return generated;
    }

    public void setGenerated(final Calendar generated) {
        this.generated = generated;
    }

    public CubeOSRequestType getType() {
        return type;
    }

    public void setType(final CubeOSRequestType type) {
        this.type = type;
    }
}
