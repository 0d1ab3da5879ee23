/*
 * Settings under cubeos.config: where CubeOS listens, the folder holding its config.yml and
 * cubeos.log, and the base folder of external image sources.
 */
package cylelor.cubeconfig;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;

@Configuration
@ConfigurationProperties("cubeos")
public class CubeOSConfiguration {

    /**
     * Final and created when the bean is made, so Spring Boot binds the cubeos.config.* keys into
     * this same instance through getConfig() and the setters below; getConfig() never returns
     * null.
     */
    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    /**
     * Each setter is called only for a key that is present. A missing key leaves its field null,
     * or 0 for port.
     */
    public static class Config {
        private String cubeoshost;
        private int port;
        /**
         * Spring converts the location string to a Resource. LogService calls getFile() on it, so
         * it must point at a folder on the file system.
         */
        private Resource configpath;
        private Resource externalsourcesbase;

        public String getCubeoshost() {
            return cubeoshost;
        }

        public void setCubeoshost(final String cubeoshost) {
            this.cubeoshost = cubeoshost;
        }

        public int getPort() {
            return port;
        }

        public void setPort(final int port) {
            this.port = port;
        }

        public Resource getConfigpath() {
            return configpath;
        }

        public void setConfigpath(final Resource configpath) {
            this.configpath = configpath;
        }

        public Resource getExternalsourcesbase() {
            return externalsourcesbase;
        }

        public void setExternalsourcesbase(final Resource externalsourcesbase) {
            this.externalsourcesbase = externalsourcesbase;
        }
    }
}
