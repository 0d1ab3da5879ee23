/*
 * The SMB shares of the device: the GDT in and out shares and the external image sources.
 */
package cylelor.logic.tools.cubeos.configs;

import java.util.ArrayList;
import java.util.List;

/**
 * gDTin and gDTout start as null. externalImageSources starts as an empty list, so callers can add
 * to it at once, but the setter can replace it, even with null.
 */
public class SMBConfig {
    protected SMBShareType gDTin;
    protected SMBShareType gDTout;
    protected List<SMBShareType> externalImageSources = new ArrayList<>();

    /**
     * The accessor names give the JSON names "gDTin" and "gDTout".
     */
    public SMBShareType getgDTin() {
        return gDTin;
    }

    public void setgDTin(final SMBShareType gDTin) {
        this.gDTin = gDTin;
    }

    public SMBShareType getgDTout() {
        return gDTout;
    }

    public void setgDTout(final SMBShareType gDTout) {
        this.gDTout = gDTout;
    }

    public List<SMBShareType> getExternalImageSources() {
        return externalImageSources;
    }

    public void setExternalImageSources(final List<SMBShareType> externalImageSources) {
        this.externalImageSources = externalImageSources;
    }

    /**
     * One SMB share. active is primitive, so a share sent without setActive(true) goes out
     * inactive.
     */
    public static class SMBShareType {
        protected boolean active;
        protected String name;
        protected String comment;
        /**
         * Sent as text and not checked here.
         */
        protected String path;

        public boolean isActive() {
            return active;
        }

        public void setActive(final boolean active) {
            this.active = active;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(final String comment) {
            this.comment = comment;
        }

        public String getPath() {
            return path;
        }

        public void setPath(final String path) {
            this.path = path;
        }
    }
}
