/*
 * Settings under gdt: the folders of the GDT in and out shares.
 */
package cylelor.logic.service.export.gdt;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;

/**
 * Spring converts gdt.inpath and gdt.outpath from location strings into Resources. A key that is
 * not set leaves its field null, and nothing here checks that the folders exist.
 */
@Configuration
@ConfigurationProperties("gdt")
public class GDTConfiguration {

    private Resource inpath;
    private Resource outpath;

    public Resource getInpath() {
        return inpath;
    }

    public void setInpath(final Resource inpath) {
        this.inpath = inpath;
    }

    public Resource getOutpath() {
        return outpath;
    }

    public void setOutpath(final Resource outpath) {
        this.outpath = outpath;
    }
}
