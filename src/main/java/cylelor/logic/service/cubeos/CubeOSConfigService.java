/*
 * Bridges the application's stored settings and the CubeOS socket server that applies device
 * configuration. Current device state is read by parsing a YAML config file, or a bundled demo
 * YAML under the test or dev profiles. The backup schedule and SMB shares are kept in
 * repositories, and each set method merges that state into an outgoing CubeOSConfig before sending
 * it. Every send goes through sendConfig, which posts a before/after CubeOSConfigChangedEvent on
 * the async event bus. At startup, checkConfigOnStartUp must run migration, then the forced
 * resend, then the timezone sync, in that order.
 */
package cylelor.logic.service.cubeos;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.google.common.eventbus.AsyncEventBus;

import cylelor.cubeconfig.CubeOSConfiguration;
import cylelor.eventbus.CubeOSConfigChangedEvent;
import cylelor.logic.service.export.gdt.GDTConfiguration;
import cylelor.logic.tools.cubeos.CubeOSRequestHandler;
import cylelor.logic.tools.cubeos.CubeOSRequestType;
import cylelor.logic.tools.cubeos.configs.BackupConfig;
import cylelor.logic.tools.cubeos.configs.CubeOSConfig;
import cylelor.logic.tools.cubeos.configs.CubeOSConfigResponse;
import cylelor.logic.tools.cubeos.configs.LANConfig;
import cylelor.logic.tools.cubeos.configs.SMBConfig;
import cylelor.logic.tools.cubeos.configs.SMBConfig.SMBShareType;
import cylelor.logic.tools.cubeos.configs.SSHConfig;
import cylelor.logic.tools.cubeos.configs.TimezoneConfig;
import cylelor.logic.tools.cubeos.configs.WirelessLANConfig;
import cylelor.model.cubeconfig.BackupScheduler;
import cylelor.model.cubeconfig.SMBShare;
import cylelor.model.cubeconfig.SMBType;
import cylelor.model.networkbackup.BackupShare;
import cylelor.model.settings.ServerSettings;
import cylelor.repository.cubeconfig.BackupSchedulerRepository;
import cylelor.repository.cubeconfig.SMBShareRepository;
import cylelor.repository.networkbackup.BackupShareRepository;
import cylelor.repository.settings.SettingsService;
import cylelor.utils.TextHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * Spring service whose collaborators all arrive through the constructor; the fields are assigned
 * once there and never reassigned.
 */
@Service
public class CubeOSConfigService {

    private final Logger logger = LoggerFactory.getLogger(CubeOSConfigService.class);

    private SettingsService settingsService;

    /**
     * The repositories are the local record of the backup schedule and SMB shares; the YAML file
     * is consulted only for migration, timezone comparison and the network and SSH reads.
     */
    private BackupSchedulerRepository backupSchedulerRepository;
    private SMBShareRepository smbShareRepository;
    /**
     * Delivers requests to the CubeOS server; its result is cast to CubeOSConfigResponse in
     * sendConfig.
     */
    private CubeOSRequestHandler requestHandler;
    private BackupShareRepository backupShareRep;
    private GDTConfiguration gdtConfiguration;
    /**
     * Supplies the config directory holding config.yml and the base directory for external image
     * source paths.
     */
    private CubeOSConfiguration cubeOSConfiguration;
    /**
     * Only used to check whether the test or dev profile is active, which switches
     * getCurrentConfig to the bundled YAML.
     */
    private Environment env;
    /**
     * Receives one CubeOSConfigChangedEvent per sendConfig call, posted asynchronously.
     */
    private AsyncEventBus asyncEventBus;

    /**
     * Mutates the passed config by stamping id, generation time and request type, then sends it.
     * Returns null when the server is unreachable or the socket fails. Any other exception
     * propagates, but the change event is still posted.
     */
    public CubeOSConfigResponse sendConfig(CubeOSConfig config){

        // Only a missing id is generated, so a caller-supplied id is kept and the same object sent
        // twice keeps its id.
        if(config.getId() == null){
            config.setId(UUID.randomUUID());
        }
        config.setGenerated(Calendar.getInstance());
        config.setType(CubeOSRequestType.config);

        // Read before sending so the event's old snapshot reflects the file as it was prior to
        // this request; it is null if the file cannot be read.
        CubeOSConfig oldCubeOSConfig = getCurrentConfig();
        CubeOSConfigResponse response = null;
        try {
            // A response of another type would raise ClassCastException, which is not caught here;
            // it propagates after the finally block runs.
            response = (CubeOSConfigResponse)requestHandler.startQuickRequest(config);
        } catch (ConnectException e) {
            logger.error("Cubeos socket server not reachable.", e);
        } catch (IOException e) {
            logger.error("Error occurred while setting up client socket.", e);
        } finally {
            // Re-reading after the request means the new snapshot shows whatever the file holds at
            // that moment, so both snapshots can be equal if the server has not written yet.
            CubeOSConfig newCubeOSConfig = getCurrentConfig();
            asyncEventBus.post(new CubeOSConfigChangedEvent(oldCubeOSConfig, newCubeOSConfig));
        }

        return response;

    }

    /**
     * Migration must run first so that the forced resend pushes values copied from the YAML rather
     * than empty repository defaults. A failure in the resend logs only its message and does not
     * stop the timezone sync.
     */
    public void checkConfigOnStartUp() {
        migrateSMBandBackupConfig();
        try{
            forceSMBandBackupConfig();
        } catch(Exception e){
            logger.error(e.getMessage());
        }

        setTimeZone();
    }

    /**
     * Re-parses the config on every call; returns null when the file is unreadable or has no WLAN
     * section.
     */
    public WirelessLANConfig getWirelessLANConfig(){

        logger.info("requested WLAN config...");
        CubeOSConfig config = this.getCurrentConfig();
        if(config!=null && config.getWirelessLANConfig() !=null){
            return config.getWirelessLANConfig();
        }else{
            logger.warn("returning yml config is null");
        }
        return null;

    }

    /**
     * Same lookup as the WLAN getter, for the LAN section; null when the file or section is
     * missing.
     */
    public LANConfig getLANConfig(){

        logger.info("requested LAN config...");
        CubeOSConfig config = this.getCurrentConfig();

        if (config != null && config.getLanConfig() != null) {
            return config.getLanConfig();
        }else{
            logger.warn("returning yml config is null");
        }
        return null;

    }

    /**
     * Returns a new config holding only the LAN and WLAN sections. Both sections must be present:
     * if either is missing, the result is null even when the other exists.
     */
    public CubeOSConfig getNetworkConfig(){

        logger.info("requested network config...");
        CubeOSConfig currentConfig = this.getCurrentConfig();
        if(currentConfig!=null && currentConfig.getLanConfig() !=null && currentConfig.getWirelessLANConfig()!=null){
            LANConfig lanConfig = currentConfig.getLanConfig();
            WirelessLANConfig wlanConfig = currentConfig.getWirelessLANConfig();
            CubeOSConfig config = new CubeOSConfig();
            config.setLanConfig(lanConfig);
            config.setWirelessLANConfig(wlanConfig);
            logger.debug("Returning config");
            return config;
        }else{
            logger.warn("returning config is null");
        }
        return null;

    }

    /**
     * Splits the request into separate LAN and WLAN sends so each status comes from its own
     * response, and each send posts its own change event. A section that is absent leaves its
     * status unset. Any exception while sending or reading a response is logged, and the method
     * returns null instead of a partial response.
     */
    public CubeOSConfigResponse setNetworkConfig(CubeOSConfig config) {

        logger.info("Setting new network config");
        config.setType(CubeOSRequestType.config);

        try {
            CubeOSConfigResponse response = new CubeOSConfigResponse();

            if (config.getLanConfig() != null) {
                // Only the LAN section goes into the copy; sendConfig stamps its id, time and
                // type.
                CubeOSConfig config_LAN = new CubeOSConfig();
                config_LAN.setLanConfig(config.getLanConfig());
                response.setlANConfigStatus(sendConfig(config_LAN).getlANConfigStatus());
            }

            if (config.getWirelessLANConfig() != null) {
                CubeOSConfig config_WLAN = new CubeOSConfig();
                config_WLAN.setWirelessLANConfig(config.getWirelessLANConfig());
                response.setWirelessLANConfigStatus(sendConfig(config_WLAN).getWirelessLANConfigStatus());
            }
            return response;
        } catch (Exception e) {
            logger.error(null, e);
        }
        return null;
    }


    /**
     * Read straight from the parsed YAML; null when the file or SSH section is missing.
     */
    public SSHConfig getSSHConfig(){

        logger.info("ssh config requested");
        CubeOSConfig config = this.getCurrentConfig();
        if(config!=null && config.getSshConfig() !=null){
            logger.debug("Returning new CubeOSSSHConfigEntity object");
            return config.getSshConfig();
        } else{
            logger.warn("returning yml config is null");
        }

        return null;
    }

    /**
     * Passes the config straight through; unlike backup and SMB, nothing is stored locally.
     */
    public CubeOSConfigResponse setSSHConfig(CubeOSConfig config) {
        logger.info("Setting new SSH Config");
        return sendConfig(config);
    }


    /**
     * Only the first scheduler row is used; with no rows, a default BackupConfig is returned. The
     * network target is not filled here; setBackupConfig attaches it when sending.
     */
    public BackupConfig getBackupConfig(){

        logger.info("Backup config requested");
        List<BackupScheduler> lst = backupSchedulerRepository.findAll();

        if(lst.isEmpty()){
            logger.debug("Empty Backup list");
            return new BackupConfig();
        }
        BackupScheduler backup = lst.get(0);

        logger.debug("Returning CubeOSBackupConfigEntity object");
        BackupConfig buconfig = new BackupConfig();
        buconfig.setActive(backup.isActive());
        buconfig.setBackuptime(backup.getBackupTime());
        buconfig.setTarget(backup.getTarget());
        buconfig.setMonday(backup.isMonday());
        buconfig.setTuesday(backup.isTuesday());
        buconfig.setWednesday(backup.isWednesday());
        buconfig.setThursday(backup.isThursday());
        buconfig.setFriday(backup.isFriday());
        buconfig.setSaturday(backup.isSaturday());
        buconfig.setSunday(backup.isSunday());

        return buconfig;
    }

    /**
     * Upserts the single schedule row by reusing the first row or creating one, copying every
     * field and saving. It then attaches the target share's credentials and sends.
     * config.getBackupConfig() must be non-null.
     */
    public CubeOSConfigResponse setBackupConfig(CubeOSConfig config) {
        logger.info("Setting new Backup config");
        BackupScheduler backupScheduler = null;
        List<BackupScheduler> lst = backupSchedulerRepository.findAll();

        if(lst.isEmpty()){
            backupScheduler = new BackupScheduler();
        }else{
            backupScheduler =lst.get(0);
        }
        BackupConfig buconfig = config.getBackupConfig();

        backupScheduler.setActive(buconfig.isActive());
        backupScheduler.setBackupTime(buconfig.getBackuptime());
        backupScheduler.setMonday(buconfig.isMonday());
        backupScheduler.setTuesday(buconfig.isTuesday());
        backupScheduler.setWednesday(buconfig.isWednesday());
        backupScheduler.setThursday(buconfig.isThursday());
        backupScheduler.setFriday(buconfig.isFriday());
        backupScheduler.setSaturday(buconfig.isSaturday());
        backupScheduler.setSunday(buconfig.isSunday());
        backupScheduler.setTarget(buconfig.getTarget());
        // Saved before sending, so the local schedule is kept even when sendConfig returns null
        // because CubeOS is unreachable.
        backupSchedulerRepository.save(backupScheduler);
        // The schedule's target value is used as the BackupShare id. If no share matches, the
        // config is sent without a network target added.
        Optional<BackupShare> share = backupShareRep.findById(buconfig.getTarget());

        if(share.isPresent()){
            BackupConfig.BackupShareType networktarget = new BackupConfig.BackupShareType();
            networktarget.setUrl(share.get().getUrl());
            networktarget.setUser(share.get().getUser());
            networktarget.setPwd(share.get().getPwd());
            networktarget.setId(share.get().getId());
            networktarget.setName(share.get().getName());
            // Marked active regardless of the schedule's own active flag.
            networktarget.setActive(true);
            buconfig.setNetworktarget(networktarget);
        }
        logger.debug("Returning new CubeOSConfigResponse object");
        return sendConfig(config);

    }


    /**
     * Builds the SMB view from the repository. GDT in and out take only the first row of their
     * type, and a missing row yields an empty SMBShareType, never null. Paths are not set here;
     * setSMBConfig fills them before sending.
     */
    public SMBConfig getSMBConfig(){
        logger.info("SMB config requested");
        List<SMBShare> lstGdtIn= smbShareRepository.findBySmbType(SMBType.GDT_IN);
        SMBShareType gdtin = null;

        if(lstGdtIn.isEmpty()){
            gdtin = new SMBShareType();
        }else{
            SMBShare gdtInShare = lstGdtIn.get(0);
            gdtin = new SMBShareType();
            gdtin.setActive(gdtInShare.isActive());
            gdtin.setName(gdtInShare.getName());
            gdtin.setComment(gdtInShare.getComment());
        }

        List<SMBShare> lstGdtOut= smbShareRepository.findBySmbType(SMBType.GDT_OUT);
        SMBShareType gdtout = null;

        if(lstGdtOut.isEmpty()){
            gdtout = new SMBShareType();
        }else{
            SMBShare gdtOutShare = lstGdtOut.get(0);
            gdtout = new SMBShareType();
            gdtout.setActive(gdtOutShare.isActive());
            gdtout.setName(gdtOutShare.getName());
            gdtout.setComment(gdtOutShare.getComment());
        }

        // Every external image source row is included, in the order the repository returns them.
        List<SMBShare> lstExternalImageSources= smbShareRepository.findBySmbType(SMBType.EXTERNAL_IMAGE_SOURCES);
        List<SMBShareType> externalSources = new ArrayList<>();

        for (SMBShare share : lstExternalImageSources) {
            SMBShareType externalShare = new SMBShareType();
            externalShare.setActive(share.isActive());
            externalShare.setName(share.getName());
            externalShare.setComment(share.getComment());
            externalSources.add(externalShare);
        }

        logger.debug("Returning new CubeOSSMBConfigEntity object");
        SMBConfig smbconfig = new SMBConfig();
        smbconfig.setgDTin(gdtin);
        smbconfig.setgDTout(gdtout);
        smbconfig.setExternalImageSources(externalSources);

        return smbconfig;
    }


    /**
     * First syncs the repository, then fills in filesystem paths, then sends. A null GDT in or out
     * section deletes all rows of that type. getSmbConfig() and its external source list must be
     * non-null, since both are used without checks. An IOException from path resolution propagates
     * after the repository is already updated.
     */
    public CubeOSConfigResponse setSMBConfig(CubeOSConfig config) throws IOException {
        logger.info("Setting new SMB config");
        SMBConfig smbconfig = config.getSmbConfig();

        if(smbconfig.getgDTin()!=null){
            List<SMBShare> lstGdtIn= smbShareRepository.findBySmbType(SMBType.GDT_IN);
            SMBShare gdtin = null;

            if(lstGdtIn.isEmpty()){
                gdtin = new SMBShare();
                gdtin.setSmbType(SMBType.GDT_IN);
            }else{
                gdtin = lstGdtIn.get(0);
            }

            SMBShareType in = smbconfig.getgDTin();
            gdtin.setActive(in.isActive());
            gdtin.setName(in.getName());
            gdtin.setComment(in.getComment());
            smbShareRepository.save(gdtin);
        } else {
            // Removes every row of this type, not only the first.
            smbShareRepository.findBySmbType(SMBType.GDT_IN).forEach(smbShare -> smbShareRepository.delete(smbShare));
        }

        if(smbconfig.getgDTout()!=null){
            List<SMBShare> lstGdtOut= smbShareRepository.findBySmbType(SMBType.GDT_OUT);
            SMBShare gdtout = null;

            if(lstGdtOut.isEmpty()){
                gdtout = new SMBShare();
                gdtout.setSmbType(SMBType.GDT_OUT);
            }else{
                gdtout = lstGdtOut.get(0);
            }

            SMBShareType out = smbconfig.getgDTout();
            gdtout.setActive(out.isActive());
            gdtout.setName(out.getName());
            gdtout.setComment(out.getComment());
            smbShareRepository.save(gdtout);
        } else {
            smbShareRepository.findBySmbType(SMBType.GDT_OUT).forEach(smbShare -> smbShareRepository.delete(smbShare));
        }

        // External sources are replaced wholesale by deleting all rows, then inserting one per
        // entry, so duplicate entries in the list become separate rows.
        smbShareRepository.findBySmbType(SMBType.EXTERNAL_IMAGE_SOURCES).forEach(smbShare -> smbShareRepository.delete(smbShare));
        for (SMBShareType externalImageSource : smbconfig.getExternalImageSources()) {
            SMBShare share = new SMBShare();
            share.setSmbType(SMBType.EXTERNAL_IMAGE_SOURCES);
            share.setActive(externalImageSource.isActive());
            share.setName(externalImageSource.getName());
            share.setComment(externalImageSource.getComment());
            smbShareRepository.save(share);
        }

        if(config.getSmbConfig()!=null){
            Resource gdtinpath = gdtConfiguration.getInpath();
            Resource gdtoutpath = gdtConfiguration.getOutpath();

            if(config.getSmbConfig().getgDTin()!=null && gdtinpath!=null){
                // The path comes from the GDT configuration's resource as an absolute file path;
                // getFile can throw IOException.
                config.getSmbConfig().getgDTin().setPath(gdtinpath.getFile().getAbsolutePath());
            }

            if(config.getSmbConfig().getgDTout()!=null && gdtoutpath!=null){
                config.getSmbConfig().getgDTout().setPath(gdtoutpath.getFile().getAbsolutePath());
            }

            for (SMBShareType externalImageSource : config.getSmbConfig().getExternalImageSources()) {
                // Each separator is added only when missing, so the result has exactly one slash
                // between parts and a trailing slash. For example, base /data/ext and a name whose
                // safe form is scan give /data/ext/scan/.
                String path = cubeOSConfiguration.getConfig().getExternalsourcesbase().getFile().getAbsolutePath();
                if (!path.endsWith("/")) {
                    path = path + "/";
                }
                path = path + TextHelper.convertStringToSafeFileName(externalImageSource.getName());
                if (!path.endsWith("/")) {
                    path = path + "/";
                }
                logger.debug(path);
                externalImageSource.setPath(path);
            }
        }

        logger.debug("Returning new CubeOSConfigStatus object");
        return sendConfig(config);
    }


    /**
     * Reads only the stored setting, falling back to the TIMEZONE default; the YAML file is not
     * consulted.
     */
    public TimezoneConfig getTimezoneConfig(){
        logger.info("timezone config requested");
        String currentTimezone = settingsService.getSettingsValueAsString(ServerSettings.TIMEZONE, (String) ServerSettings.TIMEZONE.getDefaultValue());

        logger.debug("Returning new TimezoneConfig object");

        TimezoneConfig tzconfig = new TimezoneConfig();
        tzconfig.setTimezone(currentTimezone);

        return tzconfig;
    }

    /**
     * Fixed-size list wrapping every zone id the JVM knows.
     */
    public List<String> getTimezones() {
        return Arrays.asList(TimeZone.getAvailableIDs());
    }

    /**
     * Changes the JVM default time zone for the whole process immediately, stores the id, then
     * sends. TimeZone.getTimeZone yields GMT for an unknown id, while the raw string is still
     * stored and sent.
     */
    public CubeOSConfigResponse setTimezoneConfig(CubeOSConfig config) {
        logger.info("Setting new timezone config");
        TimezoneConfig tzconfig = config.getTimezoneConfig();
        TimeZone.setDefault(TimeZone.getTimeZone(tzconfig.getTimezone()));
        settingsService.setSettingsValue(ServerSettings.TIMEZONE, tzconfig.getTimezone());

        return sendConfig(config);
    }

    /**
     * One-time copy of the backup and SMB sections from the YAML into the repositories, guarded by
     * a settings flag. The flag is set only after every save succeeds. Any throwable is logged and
     * leaves the flag unset, so rows saved before the failure stay and the next startup runs the
     * migration again.
     */
    private void migrateSMBandBackupConfig() {
        logger.info("migrating SMB and Backup config");
        if(settingsService.getSettingsValueAsBoolean(ServerSettings.SMB_AND_BACKUP_CONFIG_MIGRATED, (Boolean) ServerSettings.SMB_AND_BACKUP_CONFIG_MIGRATED.getDefaultValue())) {
            return;
        }
        try {
            // A null result, when the file is unreadable, fails on the next line and lands in the
            // catch below.
            CubeOSConfig currentConfig = this.getCurrentConfig();

            BackupConfig backupConfig = currentConfig.getBackupConfig();
            if(backupConfig!=null) {
                BackupScheduler backupScheduler = new BackupScheduler();
                backupScheduler.setActive(backupConfig.isActive());
                if(backupConfig.getBackuptime()!=null) {
                    backupScheduler.setBackupTime(backupConfig.getBackuptime());
                }
                backupScheduler.setTarget(backupConfig.getTarget());
                // Turns the weekday list into boolean flags; days not listed keep the scheduler's
                // default. For example, [MONDAY, FRIDAY] sets only monday and friday true, and a
                // repeated day has no further effect.
                if(backupConfig.getDay()!=null) {
                    for (BackupConfig.Weekday day : backupConfig.getDay()) {
                        switch (day) {
                            case MONDAY:
                                backupScheduler.setMonday(true);
                                break;
                            case TUESDAY:
                                backupScheduler.setTuesday(true);
                                break;
                            case WEDNESDAY:
                                backupScheduler.setWednesday(true);
                                break;
                            case THURSDAY:
                                backupScheduler.setThursday(true);
                                break;
                            case FRIDAY:
                                backupScheduler.setFriday(true);
                                break;
                            case SATURDAY:
                                backupScheduler.setSaturday(true);
                                break;
                            case SUNDAY:
                                backupScheduler.setSunday(true);
                                break;
                        }
                    }
                }
                // Always inserts a new row; it does not merge with rows that already exist.
                backupSchedulerRepository.save(backupScheduler);
            }
            SMBConfig smbConfig = currentConfig.getSmbConfig();
            if(smbConfig!=null){
                SMBShareType gdtin = smbConfig.getgDTin();
                if(gdtin !=null){
                    SMBShare in = new SMBShare();
                    in.setSmbType(SMBType.GDT_IN);
                    in.setActive(gdtin.isActive());
                    in.setName(gdtin.getName());
                    in.setComment(gdtin.getComment());
                    smbShareRepository.save(in);
                }
                SMBShareType gdtout = smbConfig.getgDTout();
                if(gdtout !=null){
                    SMBShare out = new SMBShare();
                    out.setSmbType(SMBType.GDT_OUT);
                    out.setActive(gdtout.isActive());
                    out.setName(gdtout.getName());
                    out.setComment(gdtout.getComment());
                    smbShareRepository.save(out);
                }
                List<SMBConfig.SMBShareType> externalImageSources = smbConfig.getExternalImageSources();
                if(externalImageSources !=null){
                    for (SMBShareType externalImageSource: smbConfig.getExternalImageSources()){
                        SMBShare extImageSource = new SMBShare();
                        extImageSource.setSmbType(SMBType.EXTERNAL_IMAGE_SOURCES);
                        extImageSource.setActive(externalImageSource.isActive());
                        extImageSource.setName(externalImageSource.getName());
                        extImageSource.setComment(externalImageSource.getComment());
                        smbShareRepository.save(extImageSource);
                    }
                }
            }
            // Set last, so it marks a completed migration only.
            settingsService.setSettingsValue(ServerSettings.SMB_AND_BACKUP_CONFIG_MIGRATED, true);
        } catch(Throwable t) {
            logger.error(null, t);
        }
    }

    /**
     * Round-trips repository state through the getters and setters so CubeOS receives exactly what
     * the database holds, backup first and then SMB. setBackupConfig re-saves the same row, and
     * setSMBConfig rewrites the share rows. IOException propagates to checkConfigOnStartUp.
     */
    private void forceSMBandBackupConfig() throws IOException {

        // force update backup config
        CubeOSConfig config_backup = new CubeOSConfig();
        config_backup.setBackupConfig(getBackupConfig());
        setBackupConfig(config_backup);


        // force update SMB config
        CubeOSConfig config_smb = new CubeOSConfig();
        config_smb.setSmbConfig(getSMBConfig());
        setSMBConfig(config_smb);

    }

    /**
     * Sends the stored timezone only when the YAML has no timezone section or names a different
     * zone. For example, a stored Europe/Berlin against YAML europe/berlin compares equal, so
     * nothing is sent. getCurrentConfig is parsed twice on this line's path.
     */
    private void setTimeZone() {
        logger.info("Setting time zone");
        TimezoneConfig currentTimezoneConfig = getTimezoneConfig();
        TimezoneConfig tzconfig = getCurrentConfig() != null ? getCurrentConfig().getTimezoneConfig() : null;
        if(tzconfig == null || !tzconfig.getTimezone().equalsIgnoreCase(currentTimezoneConfig.getTimezone())){
            CubeOSConfig config = new CubeOSConfig();
            config.setTimezoneConfig(currentTimezoneConfig);
            // Also resets the JVM default time zone, since setTimezoneConfig applies it before
            // sending.
            setTimezoneConfig(config);
        }
    }

    /**
     * Parses a fresh config on each call with a new YAML ObjectMapper. Under the test or dev
     * profile it reads the bundled classpath resource and rewrites share paths to local
     * directories. Otherwise it reads config.yml from the configured directory. Any throwable
     * returns null, so callers cannot tell a missing file from a malformed one.
     */
    public CubeOSConfig getCurrentConfig() {
        logger.info("Get current config...");
        try {

            CubeOSConfig config = null;
            ObjectMapper om = new ObjectMapper(new YAMLFactory());

            // True if either profile is active.
            if (env.acceptsProfiles("test", "dev")) {
                InputStream sourceConfig = ClassLoader.getSystemResourceAsStream("cylelor/cubeconfig/democonfig.yml");
                config = om.readValue(sourceConfig, CubeOSConfig.class);
            } else {
                Path configFile = cubeOSConfiguration.getConfig().getConfigpath().getFile().toPath().resolve("config.yml");

                // A missing or unreadable file leaves config null, and the method returns null
                // without logging an error.
                if (Files.isReadable(configFile)) {
                    config = om.readValue(configFile.toFile(), CubeOSConfig.class);
                }
            }
            if (config == null) {
                return null;
            }

            if (env.acceptsProfiles("test", "dev")) {
                Resource gdtinpath = gdtConfiguration.getInpath();
                if (gdtinpath != null) {
                    config.getSmbConfig().getgDTin().setPath(gdtinpath.getFile().getAbsolutePath());
                }

                Resource gdtoutpath = gdtConfiguration.getOutpath();
                if (gdtoutpath != null) {
                    config.getSmbConfig().getgDTout().setPath(gdtoutpath.getFile().getAbsolutePath());
                }
                for (SMBShareType externalSourceShare : config.getSmbConfig().getExternalImageSources()) {
                    // Joined without adding a separator. For example, base /data/ext and stored
                    // path /scan give /data/ext/scan, unlike the slash handling in setSMBConfig.
                    externalSourceShare.setPath(cubeOSConfiguration.getConfig().getExternalsourcesbase().getFile().getAbsolutePath() + externalSourceShare.getPath());
                }
            }
            // Set so the returned object can be passed directly to sendConfig.
            config.setType(CubeOSRequestType.config);
            logger.debug("returning config...");
            return config;
        } catch (Throwable t) {
            logger.error("Error reading YML",t);
            return null;
        }
    }

    /**
     * Receives every collaborator through Spring constructor injection; the service has no other
     * setup step.
     */
    public CubeOSConfigService(final SettingsService settingsService,
                               final BackupSchedulerRepository backupSchedulerRepository,
                               final SMBShareRepository smbShareRepository,
                               final CubeOSRequestHandler requestHandler,
                               final BackupShareRepository backupShareRep,
                               final GDTConfiguration gdtConfiguration,
                               final CubeOSConfiguration cubeOSConfiguration,
                               final Environment env,
                               final AsyncEventBus asyncEventBus) {
        this.settingsService = settingsService;
        this.backupSchedulerRepository = backupSchedulerRepository;
        this.smbShareRepository = smbShareRepository;
        this.requestHandler = requestHandler;
        this.backupShareRep = backupShareRep;
        this.gdtConfiguration = gdtConfiguration;
        this.cubeOSConfiguration = cubeOSConfiguration;
        this.env = env;
        this.asyncEventBus = asyncEventBus;
    }
}
