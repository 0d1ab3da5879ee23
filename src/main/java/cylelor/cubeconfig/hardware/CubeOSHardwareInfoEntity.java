/*
 * The machine's health figures; fields that were not asked for stay null.
 */
package cylelor.cubeconfig.hardware;

import java.util.List;

/**
 * CubeOSSystemInformation fills it in two steps: getStatusNetwork sets hostname and ipAddresses,
 * and getStatus adds the CPU, memory and disk figures. A network-only result leaves those numeric
 * fields null.
 */
public class CubeOSHardwareInfoEntity {
    /**
     * A fraction from 0.0 to 1.0 as the OS bean reports it; a negative value means the load could
     * not be read.
     */
    private Double cpuLoad;
    /**
     * Memory and disk figures are counts of bytes.
     */
    private Long memoryTotal;
    private Long memoryFree;
    private Long diskTotal;
    private Long diskFree;
    /**
     * Stays null when the local host name cannot be resolved.
     */
    private String hostname;
    /**
     * Never null when built by CubeOSSystemInformation, but empty if the network interfaces could
     * not be listed.
     */
    private List<String> ipAddresses;

    public Double getCpuLoad() {
        return cpuLoad;
    }

    public void setCpuLoad(final Double cpuLoad) {
        this.cpuLoad = cpuLoad;
    }

    public Long getMemoryTotal() {
        return memoryTotal;
    }

    public void setMemoryTotal(final Long memoryTotal) {
        this.memoryTotal = memoryTotal;
    }

    public Long getMemoryFree() {
        return memoryFree;
    }

    public void setMemoryFree(final Long memoryFree) {
        this.memoryFree = memoryFree;
    }

    public Long getDiskTotal() {
        return diskTotal;
    }

    public void setDiskTotal(final Long diskTotal) {
        this.diskTotal = diskTotal;
    }

    public Long getDiskFree() {
        return diskFree;
    }

    public void setDiskFree(final Long diskFree) {
        this.diskFree = diskFree;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }

    public List<String> getIpAddresses() {
        return ipAddresses;
    }

    public void setIpAddresses(final List<String> ipAddresses) {
        this.ipAddresses = ipAddresses;
    }
}
