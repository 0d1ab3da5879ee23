/*
 * Whether the device's SSH access is on.
 */
package cylelor.logic.tools.cubeos.configs;

public class SSHConfig {
    protected boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }
}
