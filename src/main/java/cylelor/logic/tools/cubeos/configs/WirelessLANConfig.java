/*
 * The device's wireless network settings.
 */
package cylelor.logic.tools.cubeos.configs;

/**
 * Same shape as LANConfig: one address string, sent unchanged and unchecked.
 */
public class WirelessLANConfig {
    protected String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }
}
