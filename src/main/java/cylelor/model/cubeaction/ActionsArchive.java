/*
 * An action that was sent to CubeOS as a lengthy request, kept with its wire name's constant.
 */
package cylelor.model.cubeaction;

import java.sql.Timestamp;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ActionsArchive {
    @Id
    @Column(length = 16)
    private UUID actionID;
    private Timestamp generated;
    private String name;

    public UUID getActionID() {
        return actionID;
    }

    public void setActionID(final UUID actionID) {
        this.actionID = actionID;
    }

    public Timestamp getGenerated() {
        return generated;
    }

    public void setGenerated(final Timestamp generated) {
        this.generated = generated;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
