/*
 * CubeOS's answer to a configuration: the outcome of the LAN and wireless LAN sections.
 */
package cylelor.logic.tools.cubeos.configs;

import cylelor.logic.tools.cubeos.CubeOSResponseDTOBase;

/**
 * Jackson takes the JSON names from the accessors: getlANConfigStatus and setlANConfigStatus map
 * to "lANConfigStatus".
 */
public class CubeOSConfigResponse extends CubeOSResponseDTOBase {
    /**
     * Each field stays null when CubeOS's answer leaves that section's status out.
     */
    protected String lANConfigStatus;
    protected String wirelessLANConfigStatus;

    public String getlANConfigStatus() {
        return lANConfigStatus;
    }

    public void setlANConfigStatus(final String lANConfigStatus) {
        this.lANConfigStatus = lANConfigStatus;
    }

    public String getWirelessLANConfigStatus() {
        return wirelessLANConfigStatus;
    }

    public void setWirelessLANConfigStatus(final String wirelessLANConfigStatus) {
        this.wirelessLANConfigStatus = wirelessLANConfigStatus;
    }
}
