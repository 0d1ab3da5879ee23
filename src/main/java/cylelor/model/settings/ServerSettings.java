/*
 * The server's settings, each with the value it has until one is stored.
 */
package cylelor.model.settings;

public enum ServerSettings {
    TIMEZONE("Europe/Berlin"),
    SMB_AND_BACKUP_CONFIG_MIGRATED(false);

    private Object defaultValue;

    ServerSettings(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
