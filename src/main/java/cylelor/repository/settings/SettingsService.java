/*
 * Reads and stores the server's settings; a setting that was never stored reads as the given
 * default.
 */
package cylelor.repository.settings;

import cylelor.model.settings.ServerSettings;
import cylelor.model.settings.Setting;

import org.springframework.stereotype.Service;

@Service
public class SettingsService {

    private SettingRepository settingRepository;

    /**
     * Returns the stored text when a row exists, else the caller's defaultValue; the enum's own
     * default is not consulted.
     */
    public String getSettingsValueAsString(ServerSettings setting, String defaultValue) {
        return settingRepository.findById(setting).map(Setting::getValue).orElse(defaultValue);
    }

    public boolean getSettingsValueAsBoolean(ServerSettings setting, boolean defaultValue) {
        // Any stored text other than "true", ignoring case, reads as false.
        return Boolean.parseBoolean(getSettingsValueAsString(setting, String.valueOf(defaultValue)));
    }

    public void setSettingsValue(ServerSettings setting, Object value) {
        // A new entity with an existing key makes save overwrite that row rather than add one.
        Setting stored = new Setting();
        stored.setKey(setting);
        // String.valueOf turns a null value into the text "null".
        stored.setValue(String.valueOf(value));
        settingRepository.save(stored);
    }

    public SettingsService(final SettingRepository settingRepository) {
        this.settingRepository = settingRepository;
    }
}
