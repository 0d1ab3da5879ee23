/*
 * An SMB share of the device, stored with its kind.
 */
package cylelor.model.cubeconfig;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * JPA entity with one row per share; several rows can hold the same smbType, as the external image
 * sources do.
 */
@Entity
public class SMBShare {
    /**
     * Generated on first save and has no getter, so callers reach shares through smbType.
     */
    @Id
    @GeneratedValue
    private Long id;
    /**
     * Stored as the constant's name, so renaming an SMBType constant orphans rows already stored.
     */
    @Enumerated(EnumType.STRING)
    private SMBType smbType;
    private boolean active;
    private String name;
    private String comment;

    public SMBType getSmbType() {
        return smbType;
    }

    public void setSmbType(final SMBType smbType) {
        this.smbType = smbType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }
}
