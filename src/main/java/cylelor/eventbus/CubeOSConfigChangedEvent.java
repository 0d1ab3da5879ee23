/*
 * Posted when a configuration was sent to CubeOS, with the current config before and after.
 */
package cylelor.eventbus;

import cylelor.logic.tools.cubeos.configs.CubeOSConfig;

public class CubeOSConfigChangedEvent {

    private final CubeOSConfig oldConfig;
    private final CubeOSConfig newConfig;

    public CubeOSConfigChangedEvent(final CubeOSConfig oldConfig, final CubeOSConfig newConfig) {
        this.oldConfig = oldConfig;
        this.newConfig = newConfig;
    }

    public CubeOSConfig getOldConfig() {
        return oldConfig;
    }

    public CubeOSConfig getNewConfig() {
        return newConfig;
    }
}
