/*
 * The device's time zone, as a zone id such as Europe/Berlin.
 */
package cylelor.logic.tools.cubeos.configs;

public class TimezoneConfig {
    protected String timezone;

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(final String timezone) {
        this.timezone = timezone;
    }
}
