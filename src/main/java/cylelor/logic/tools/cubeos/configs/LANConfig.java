/*
 * The device's wired network settings.
 */
package cylelor.logic.tools.cubeos.configs;

/**
 * One address string, passed to CubeOS as it is; no format is checked here.
 */
public class LANConfig {
    protected String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }
}
