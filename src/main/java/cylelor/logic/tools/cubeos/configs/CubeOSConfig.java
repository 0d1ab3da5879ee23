/*
 * A configuration request to CubeOS; each section is optional and only the sections set are
 * applied.
 */
package cylelor.logic.tools.cubeos.configs;

import cylelor.logic.tools.cubeos.CubeOSRequestDTOBase;

/**
 * Inherits id, generated and type. CubeOSRequest reads the answer as CubeOSConfigResponse only
 * when type is config, so type must be set to config before sending.
 */
public class CubeOSConfig extends CubeOSRequestDTOBase {
    /**
     * Every section starts as null. CubeOSRequest's mapper writes an unset section as an explicit
     * JSON null, not by leaving it out.
     */
    protected TimezoneConfig timezoneConfig;
    protected BackupConfig backupConfig;
    protected SSHConfig sshConfig;
    protected SMBConfig smbConfig;
    protected LANConfig lanConfig;
    protected WirelessLANConfig wirelessLANConfig;

    public TimezoneConfig getTimezoneConfig() {
        return timezoneConfig;
    }

    public void setTimezoneConfig(final TimezoneConfig timezoneConfig) {
        this.timezoneConfig = timezoneConfig;
    }

    public BackupConfig getBackupConfig() {
        return backupConfig;
    }

    public void setBackupConfig(final BackupConfig backupConfig) {
        this.backupConfig = backupConfig;
    }

    public SSHConfig getSshConfig() {
        return sshConfig;
    }

    public void setSshConfig(final SSHConfig sshConfig) {
        this.sshConfig = sshConfig;
    }

    public SMBConfig getSmbConfig() {
        return smbConfig;
    }

    public void setSmbConfig(final SMBConfig smbConfig) {
        this.smbConfig = smbConfig;
    }

    public LANConfig getLanConfig() {
        return lanConfig;
    }

    public void setLanConfig(final LANConfig lanConfig) {
        this.lanConfig = lanConfig;
    }

    public WirelessLANConfig getWirelessLANConfig() {
        return wirelessLANConfig;
    }

    public void setWirelessLANConfig(final WirelessLANConfig wirelessLANConfig) {
        this.wirelessLANConfig = wirelessLANConfig;
    }
}
