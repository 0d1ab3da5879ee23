/*
 * The stored value of one ServerSettings constant.
 */
package cylelor.model.settings;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;

/**
 * JPA entity with at most one row per ServerSettings constant, because the constant itself is the
 * primary key.
 */
@Entity
public class Setting {
    @Id
    @Enumerated(EnumType.STRING)
    private ServerSettings key;
    /**
     * Kept as text whatever its type; SettingsService converts on read.
     */
    private String value;

    public ServerSettings getKey() {
        return key;
    }

    public void setKey(final ServerSettings key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
