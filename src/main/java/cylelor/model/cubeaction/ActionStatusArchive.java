/*
 * A status that CubeOS reported for an action, kept under the action's id.
 */
package cylelor.model.cubeaction;

import java.sql.Timestamp;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Many rows can share one actionID, one row per reported status. The generated timestamp tells
 * them apart in time.
 */
@Entity
public class ActionStatusArchive {
    @Id
    @GeneratedValue
    private Long id;
    /**
     * Sixteen bytes hold a UUID in its raw binary form.
     */
    @Column(length = 16)
    private UUID actionID;
    private String status;
    private Timestamp generated;

    /**
     * There is no setter. The persistence provider assigns the id when the row is saved, and it
     * stays null before that.
     */
    public Long getId() {
        return id;
    }

    public UUID getActionID() {
        return actionID;
    }

    public void setActionID(final UUID actionID) {
        this.actionID = actionID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public Timestamp getGenerated() {
        return generated;
    }

    public void setGenerated(final Timestamp generated) {
        this.generated = generated;
    }
}
