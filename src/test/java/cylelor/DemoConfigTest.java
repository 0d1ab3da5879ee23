/*
 * Under the test profile getconfig returns a fixed config even though resetState deleted
 * config.yml: timezone Europe/Berlin, with paths under the temporary folder.
 */
package cylelor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.TestPropertySource;

/**
 * Its own database name keeps this context's data apart from the other test classes.
 */
@ActiveProfiles("test")
@TestPropertySource(properties = "spring.datasource.url=jdbc:h2:mem:demo;NON_KEYWORDS=USER,KEY,VALUE")
class DemoConfigTest extends CubeOSTestBase {

    @Test
    void currentConfigIsTheDemoConfigWithLocalPathsUnderTheTestProfile() {
        JsonNode config = rest.getForObject("/cubeos/getconfig", JsonNode.class);
        assertEquals("Europe/Berlin", config.at("/timezoneConfig/timezone").asText());
        assertEquals(FOLDER.resolve("gdtin").toString(), config.at("/smbConfig/gDTin/path").asText());
        // Unlike migrated sources, this path has no trailing slash.
        assertEquals(FOLDER.resolve("external") + "/xray", config.at("/smbConfig/externalImageSources/0/path").asText());
    }
}
