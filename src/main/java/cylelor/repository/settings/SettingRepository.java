/*
 * Spring Data JPA access to stored settings, keyed by their ServerSettings constant.
 */
package cylelor.repository.settings;

import cylelor.model.settings.ServerSettings;
import cylelor.model.settings.Setting;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SettingRepository extends JpaRepository<Setting, ServerSettings> {
}
