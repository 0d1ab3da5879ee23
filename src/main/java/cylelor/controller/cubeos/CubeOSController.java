/*
 * Exposes CubeOS actions, configuration, health data and logfiles over REST under /cubeos. Each
 * handler hands the request to one injected bean and turns the result into an HTTP response.
 * Action and backup endpoints go to CubeOSActionService, configuration endpoints to
 * CubeOSConfigService, health endpoints to CubeOSSystemInformation, and log downloads to
 * LogService. Most handlers send 500 when the service returns null and 200 with the result
 * otherwise. setBackupShare is the only handler that uses the repositories directly. The
 * controller keeps no state besides the injected beans.
 */
package cylelor.controller.cubeos;

import cylelor.cubeconfig.hardware.CubeOSHardwareInfoEntity;
import cylelor.cubeconfig.hardware.CubeOSSystemInformation;
import cylelor.logging.LogService;
import cylelor.logging.LogfileType;
import cylelor.logic.service.cubeos.CubeOSActionService;
import cylelor.logic.service.cubeos.CubeOSConfigService;
import cylelor.logic.tools.cubeos.actions.CubeOSAction;
import cylelor.logic.tools.cubeos.actions.CubeOSActionResponse;
import cylelor.logic.tools.cubeos.actions.CubeOSActionStatus;
import cylelor.logic.tools.cubeos.configs.CubeOSConfig;
import cylelor.logic.tools.cubeos.configs.CubeOSConfigResponse;
import cylelor.logic.tools.cubeos.configs.LANConfig;
import cylelor.logic.tools.cubeos.configs.SSHConfig;
import cylelor.logic.tools.cubeos.configs.WirelessLANConfig;
import cylelor.model.cubeaction.ActionStatusArchive;
import cylelor.model.cubeaction.ActionsArchive;
import cylelor.model.networkbackup.BackupShare;
import cylelor.model.networkbackup.PublicKey;
import cylelor.repository.networkbackup.BackupShareRepository;
import cylelor.repository.networkbackup.PublicKeyRepository;
import cylelor.utils.pwdencryption.PwdEncryption;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * As a RestController, plain return values such as lists, entities and the double from the CPU
 * load endpoint are serialized straight into the response body, with no null check and no status
 * mapping.
 */
@RestController
@RequestMapping("/cubeos")

	/**
	 * This class offers the CubeOS based functionalities to the frontend
	 */
public class CubeOSController {

	/**
	 * Used only by the three /health endpoints.
	 */
	@Autowired private CubeOSSystemInformation cubeOSHardware;
	@Autowired private CubeOSActionService cubeActionService;
	@Autowired private CubeOSConfigService cubeConfigService;
	/**
	 * Used only by the logfile download.
	 */
	@Autowired private LogService logService;
	/**
	 * This repository and the next are used only by setBackupShare, to load the encryption key and
	 * to save the share.
	 */
	@Autowired private PublicKeyRepository pubKeyRep;
	@Autowired private BackupShareRepository backupShareRep;

	@RequestMapping(value = "/quickaction", method = RequestMethod.POST)
	public ResponseEntity<?> quickActionRequest(@RequestBody CubeOSAction action) {
		// A null response is the only failure signal this handler reads; any non-null response is
		// sent with 200, whatever status it carries.
		CubeOSActionResponse response = this.cubeActionService.quickAction(action);
		return (response != null) ? ResponseEntity.ok(response) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@RequestMapping(value = "/lengthyaction", method = RequestMethod.POST)
	public ResponseEntity<?> lengthyActionRequest(@RequestBody CubeOSAction action) {
		try {
			// The call returns no result, so success is a bare 200 with no body. Only IOException
			// becomes 500; other exceptions propagate to Spring.
			this.cubeActionService.lengthyAction(action);
			return new ResponseEntity<>(HttpStatus.OK);
		} catch (IOException e) {
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	@RequestMapping(value = "/getbackupmedia", method = RequestMethod.GET)
	public ResponseEntity<?> getBackupMedia() {
		CubeOSActionResponse response = this.cubeActionService.getBackupMedia();
		return (response != null) ? ResponseEntity.ok(response) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@RequestMapping(value = "/checkbackupshares", method = RequestMethod.GET)
	public ResponseEntity<?> checkBackupShares() {
		CubeOSActionResponse response = this.cubeActionService.checkBackupShares();
		return (response!=null)?ResponseEntity.ok(response): new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@RequestMapping(value = "/getRAIDStatus", method = RequestMethod.GET)
	public ResponseEntity<?> getRAIDStatus() {
		CubeOSActionResponse response = this.cubeActionService.getRAIDStatus();
		return (response!=null)?ResponseEntity.ok(response):new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * Spring prefers this literal path over the /actionstatus/{id} pattern, so "latestRAIDstatus"
	 * is never parsed as a UUID.
	 */
	@RequestMapping(value = "/actionstatus/latestRAIDstatus", method = RequestMethod.GET)
	public ActionStatusArchive getLatestRAIDStatus() {
		return this.cubeActionService.getLatestRAIDStatus();
	}

	@RequestMapping(value = {"/getbackuplist","/getbackuplist/{ids}"}, method = RequestMethod.GET)
	public ResponseEntity<?> getBackupList(@PathVariable(required = false) List<UUID> ids) {
		CubeOSActionResponse response = this.cubeActionService.getBackupList(ids);
		return (response!=null)?ResponseEntity.ok(response):new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	
	@RequestMapping(value = "/action", method = RequestMethod.GET)
	public List<ActionsArchive> getActions() {
		return this.cubeActionService.getAllActions();
	}
	
	@RequestMapping(value = "/action/backup", method = RequestMethod.GET)
	public List<ActionsArchive> getActionsBackup() {
		return this.cubeActionService.getAllBackupActionsFrontend();
	}
	
	@RequestMapping(value = "/backupshares", method = RequestMethod.POST)
	public ResponseEntity<?> setBackupShare(@RequestBody BackupShare share) {
		CubeOSActionResponse status = this.cubeActionService.keyCheck();
		// The share is saved unless the key check gave no response, gave no action status, or
		// reported KEYCHECK_FAILED. Any other status, including ones that are not success codes,
		// lets it through.
		if (status != null && status.getActionStatus() != null && status.getActionStatus().getStatus() != CubeOSActionStatus.KEYCHECK_FAILED) {
			// The key is the top result of the repository's date-ordered query.
			PublicKey pubKey = pubKeyRep.findTopByOrderByDate();
			PwdEncryption pwdEnc = new PwdEncryption(pubKey.getKey());
			// The plain password on the incoming object is overwritten before saving, so the
			// repository receives only the encrypted value.
			share.setPwd(pwdEnc.encryptPwd(share.getPwd()));
			backupShareRep.save(share);
			return new ResponseEntity<>(HttpStatus.OK);
		}
		else {
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	
	@RequestMapping(value = "/action/updates", method = RequestMethod.GET)
	public List<ActionsArchive> getActionsUpdate() {
		return this.cubeActionService.getAllUpdateActionsFrontend();
	}
	
	@RequestMapping(value = "/actionstatus", method = RequestMethod.GET)
	public List<ActionStatusArchive> getActionStatus() {
		return this.cubeActionService.getAllActionStatus();
	}
	
	@RequestMapping(value = "/actionstatus/backup", method = RequestMethod.GET)
	public List<ActionStatusArchive> getActionStatusBackup() {
		return this.cubeActionService.getAllBackupActionStatusFrontend();
	}
	
	@RequestMapping(value = "/actionstatus/updates", method = RequestMethod.GET)
	public List<ActionStatusArchive> getActionStatusUpdate() {
		return this.cubeActionService.getAllUpdateActionStatusFrontend();
	}

	
	@RequestMapping(value = "/actionstatus/{id}", method = RequestMethod.GET)
	public ActionStatusArchive getActionStatus(@PathVariable("id") UUID id) {
		return this.cubeActionService.getActionStatus(id);
	}
	
	@RequestMapping(value = "/timezone", method = RequestMethod.POST)
	public ResponseEntity<?> setTimezoneConfig(@RequestBody CubeOSConfig config) throws Exception {
		CubeOSConfigResponse response = null;
		// When the body has no timezone section, the service is never called and response stays
		// null, so the client gets 500 rather than a validation error. The backup, SSH and SMB
		// setters below follow the same pattern, each with its own section.
		if (config.getTimezoneConfig() != null) {
			response = this.cubeConfigService.setTimezoneConfig(config);
		}
		return (response != null) ? ResponseEntity.ok(response) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);

	}
	
	@RequestMapping(value = "/backupconfig", method = RequestMethod.POST)
	public ResponseEntity<?> setBackupConfig(@RequestBody CubeOSConfig config) throws Exception {
		CubeOSConfigResponse response = null;
		if (config.getBackupConfig() != null) {
			response = this.cubeConfigService.setBackupConfig(config);
		}
		return (response != null) ? ResponseEntity.ok(response) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);

	}
	
	@RequestMapping(value = "/sshconfig", method = RequestMethod.POST)
	public ResponseEntity<?> setSSHConfig(@RequestBody CubeOSConfig config) throws Exception {
		CubeOSConfigResponse response = null;
		if (config.getSshConfig() != null) {
			response = this.cubeConfigService.setSSHConfig(config);
		}
		return (response != null) ? ResponseEntity.ok(response) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);

	}

	@RequestMapping(value = "/smbconfig", method = RequestMethod.POST)
	public ResponseEntity<?> setSMBConfig(@RequestBody CubeOSConfig config) throws Exception {
		CubeOSConfigResponse response = null;
		if (config.getSmbConfig() != null) {
			response = this.cubeConfigService.setSMBConfig(config);
		}
		return (response != null) ? ResponseEntity.ok(response) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);

	}

	@RequestMapping(value = "/networkconfig", method = RequestMethod.POST)
	public ResponseEntity<?> setNetworkConfig(@RequestBody CubeOSConfig config) throws Exception {
		// response is created up front and is never null, so this endpoint always answers 200. A
		// body with neither a LAN nor a wireless section gets an empty response object back.
		CubeOSConfigResponse response = new CubeOSConfigResponse();
		if (config.getLanConfig() != null) {
			// Each section is wrapped in its own CubeOSConfig so the service sees one section per
			// call. With both present, LAN is applied first and then wireless, in two separate
			// service calls.
			CubeOSConfig configLAN = new CubeOSConfig();
			configLAN.setLanConfig(config.getLanConfig());
			// Only the LAN status is copied from the first call's result. The wireless status
			// comes from the second call only, so the two results cannot overwrite each other.
			response.setlANConfigStatus(this.cubeConfigService.setNetworkConfig(configLAN).getlANConfigStatus());
		}
		if (config.getWirelessLANConfig() != null) {
		CubeOSConfig configWLAN = new CubeOSConfig();
		configWLAN.setWirelessLANConfig(config.getWirelessLANConfig());
		response.setWirelessLANConfigStatus(this.cubeConfigService.setNetworkConfig(configWLAN).getWirelessLANConfigStatus());
		}
		return (response != null) ? ResponseEntity.ok(response) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@RequestMapping(value = "/getconfig", method = RequestMethod.GET)
	public ResponseEntity<?> getConfig() {
		// There is no null check, so whatever the service returns, including null, is sent with
		// 200.
		CubeOSConfig config = this.cubeConfigService.getCurrentConfig();
		return ResponseEntity.ok(config);
	}
	
	@RequestMapping(value = "/backupconfig", method = RequestMethod.GET)
	public ResponseEntity<?> getBackupConfig() {
		// Unlike the SSH, LAN, wireless and network getters, the backup, SMB and timezone getters
		// do not map null to 500.
		return ResponseEntity.ok(this.cubeConfigService.getBackupConfig());
	}

	
	@RequestMapping(value = "/smbconfig", method = RequestMethod.GET)
	public ResponseEntity<?> getSMBConfig() {
		return ResponseEntity.ok(this.cubeConfigService.getSMBConfig());
	}
	
	@RequestMapping(value = "/sshconfig", method = RequestMethod.GET)
	public ResponseEntity<?> getSSHConfig() {
		// A null SSH config becomes 500, the same rule the LAN, wireless and network getters use.
		SSHConfig config = this.cubeConfigService.getSSHConfig();
		return (config != null) ? ResponseEntity.ok(config) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@RequestMapping(value = "/lanconfig", method = RequestMethod.GET)
	public ResponseEntity<?> getLANConfig() {
		LANConfig config = this.cubeConfigService.getLANConfig();
		return (config != null) ? ResponseEntity.ok(config) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);

	}
	
	@RequestMapping(value = "/wirelesslanconfig", method = RequestMethod.GET)
	public ResponseEntity<?> getWirelessLANConfig() {
		WirelessLANConfig config = this.cubeConfigService.getWirelessLANConfig();
		return (config != null) ? ResponseEntity.ok(config) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);

	}
	
	@RequestMapping(value = "/networkconfig", method = RequestMethod.GET)
	public ResponseEntity<?> getNetworkConfig() {
		CubeOSConfig config = this.cubeConfigService.getNetworkConfig();
		return (config != null) ? ResponseEntity.ok(config) : new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);

	}
	
	@RequestMapping(value = "/timezone", method = RequestMethod.GET)
	public ResponseEntity<?> getTimezoneConfig() {
		return ResponseEntity.ok(this.cubeConfigService.getTimezoneConfig());

	}
	
	@RequestMapping(value = "/timezone/timezones", method = RequestMethod.GET)
	public ResponseEntity<?> getTimezoneList() {
		// The timezone list is passed through as the service returns it, with no filtering or
		// sorting here.
		return ResponseEntity.ok(this.cubeConfigService.getTimezones());
	}
	
	
	@RequestMapping(value = "/health", method = RequestMethod.GET)
	public CubeOSHardwareInfoEntity getCubeOS() {
		// The full status and the network-only status come from two separate calls on the same
		// hardware bean.
		return this.cubeOSHardware.getStatus();
	}

	@RequestMapping(value = "/health/load", method = RequestMethod.GET)
	public double getCurrentCPULoad() throws Exception {
		return this.cubeOSHardware.getCurrentCPULoad();
	}
	
	@RequestMapping(value = "/health/network", method = RequestMethod.GET)
	public CubeOSHardwareInfoEntity getCubeOSNetwork() {
		return this.cubeOSHardware.getStatusNetwork();
	}
		
	@RequestMapping(value = "/logfile/download", method = RequestMethod.GET)
	public void downloadLogfile(@RequestParam("logfileType") LogfileType logfileType, HttpServletResponse response) {
		this.logService.downloadLogfile(logfileType, response);
	}

}
