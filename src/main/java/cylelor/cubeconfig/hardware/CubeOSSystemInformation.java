/*
 * Reads the machine's health figures from the JDK: CPU load, memory, the disk holding the root
 * folder, the host name and the IP addresses of the network interfaces that are up.
 */
package cylelor.cubeconfig.hardware;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CubeOSSystemInformation {

    private final Logger logger = LoggerFactory.getLogger(CubeOSSystemInformation.class);

    /**
     * The cast to the com.sun.management variant gives access to the CPU-load and physical-memory
     * queries. It needs a JVM whose platform bean implements that interface.
     */
    private final OperatingSystemMXBean operatingSystem = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

    public CubeOSHardwareInfoEntity getStatus() {
        // Starts from the network snapshot, so one entity carries both the network and the
        // resource figures.
        CubeOSHardwareInfoEntity status = getStatusNetwork();
        File root = new File("/");
        status.setCpuLoad(operatingSystem.getCpuLoad());
        status.setMemoryTotal(operatingSystem.getTotalMemorySize());
        status.setMemoryFree(operatingSystem.getFreeMemorySize());
        status.setDiskTotal(root.getTotalSpace());
        // Usable space counts only the bytes this JVM may write, so it can be lower than the
        // disk's free space.
        status.setDiskFree(root.getUsableSpace());
        return status;
    }

    public CubeOSHardwareInfoEntity getStatusNetwork() {
        CubeOSHardwareInfoEntity status = new CubeOSHardwareInfoEntity();
        List<String> addresses = new ArrayList<>();
        // Each lookup has its own try block. A failed host-name lookup is only logged and does not
        // stop the interface listing, and the reverse holds too.
        try {
            status.setHostname(InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            logger.error("Host name unknown", e);
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    networkInterface.inetAddresses().forEach(address -> addresses.add(address.getHostAddress()));
                }
            }
        } catch (SocketException e) {
            logger.error("Error reading network interfaces", e);
        }
        status.setIpAddresses(addresses);
        return status;
    }

    /**
     * Reads the same value that getStatus stores as cpuLoad, without building an entity.
     */
    public double getCurrentCPULoad() throws Exception {
        return operatingSystem.getCpuLoad();
    }
}
