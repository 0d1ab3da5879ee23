/*
 * Builds requests for the cubeos socket server and keeps the archive of past requests and their
 * statuses. Each request starts from buildCubeOSAction, gets one action-specific payload, and is
 * then stamped with an id, a creation time and a type by quickAction (waits for a response) or
 * lengthyAction (fire and start). Connection failures are logged and never thrown to callers, so a
 * quick action yields null when the server is unreachable. Archived actions and statuses are read
 * newest first, filtered by enum flags for the frontend, and two schedules prune old actions daily
 * and start an update weekly.
 */
package cylelor.logic.service.cubeos;

import cylelor.logic.tools.cubeos.CubeOSRequestHandler;
import cylelor.logic.tools.cubeos.CubeOSRequestType;
import cylelor.logic.tools.cubeos.actions.CheckBackupShares;
import cylelor.logic.tools.cubeos.actions.CheckBackupSharesStatus;
import cylelor.logic.tools.cubeos.actions.CubeOSAction;
import cylelor.logic.tools.cubeos.actions.CubeOSActionNames;
import cylelor.logic.tools.cubeos.actions.CubeOSActionResponse;
import cylelor.logic.tools.cubeos.actions.CubeOSActionStatus;
import cylelor.logic.tools.cubeos.actions.GetBackupList;
import cylelor.logic.tools.cubeos.actions.GetBackupMedia;
import cylelor.logic.tools.cubeos.actions.GetRAIDStatus;
import cylelor.logic.tools.cubeos.actions.KeyCheck;
import cylelor.logic.tools.cubeos.actions.Update;
import cylelor.model.cubeaction.ActionStatusArchive;
import cylelor.model.cubeaction.ActionsArchive;
import cylelor.model.networkbackup.BackupShare;
import cylelor.repository.cubeaction.ActionStatusArchiveRepository;
import cylelor.repository.cubeaction.ActionsArchiveRepository;
import cylelor.repository.networkbackup.BackupShareRepository;

import java.io.IOException;
import java.net.ConnectException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class CubeOSActionService {

	private final Logger				logger											= LoggerFactory.getLogger(CubeOSActionService.class);

	@Autowired private CubeOSRequestHandler		requestHandler;

	@Autowired private BackupShareRepository			backupShareRep;
	
	@Autowired private ActionsArchiveRepository			actionsArchiveRep;

	@Autowired private ActionStatusArchiveRepository	actionStatusArchiveRep;

	
	private boolean updateRunning = false;
	

	public boolean isUpdateRunning() {
		return updateRunning;
	}
	

	/**
	 * Connect to cubeos socket server and start a lengthy action.
	 * 
	 * @param action
	 * @throws IOException
	 */
	public void lengthyAction(CubeOSAction action) throws IOException {

		// A caller-supplied id is kept, so the caller can later look up this action's status with
		// getActionStatus using the same id.
		if ( action.getId() == null ) {
			action.setId(UUID.randomUUID());
		}
		action.setGenerated(Calendar.getInstance());
		action.setType(CubeOSRequestType.action);

		// Both connection and socket setup failures are caught and logged here, so callers are not
		// told that the request was never sent.
		try {
			requestHandler.startLengthyRequest(action);
		} catch (ConnectException e) {
			// cubeos socket server not reachable
			logger.error("Cubeos socket server not reachable.", e);
		} catch (IOException e) {
			logger.error("Error occurred while setting up client socket.", e);
		}
	}

	
	/**
	 * Connect to cubeos socket server and return the response of a quick action.
	 * 
	 * @param action
	 */
	public CubeOSActionResponse quickAction(CubeOSAction action) {
		
		if ( action.getId() == null ) {
			action.setId(UUID.randomUUID());
		}
		action.setGenerated(Calendar.getInstance());
		action.setType(CubeOSRequestType.action);

		// Stays null when either catch runs, and that null is what the caller receives.
		CubeOSActionResponse response = null;
		
		try {
			// The handler's generic result is cast, so a response of another type would throw
			// ClassCastException here.
			response = (CubeOSActionResponse)requestHandler.startQuickRequest(action);
		} catch (ConnectException e) {
			// cubeos socket server not reachable
			logger.error("Cubeos socket server not reachable.", e);
		} catch (IOException e) {
			logger.error("Error occurred while setting up client socket.", e);
		}
		return response;
	}

	
	/**
	 * Only the type is set; the id and creation time are added later by quickAction or
	 * lengthyAction, which also set the type again.
	 */
	private CubeOSAction buildCubeOSAction() {
		CubeOSAction action = new CubeOSAction();
		action.setType(CubeOSRequestType.action);
		return action;		
	}
	
	
	// Implemented actions - begin	
	/**
	 * Ask cubeos for the available backup media.
	 */
	public CubeOSActionResponse getBackupMedia() {
		
		CubeOSAction action = buildCubeOSAction();		
		GetBackupMedia backupMedia = new GetBackupMedia();
		action.setGetBackupMedia(backupMedia);
		return quickAction(action);
	}
	
	
	/**
	 * Ask cubeos to check the connection to every backupshare stored in the database.
	 */
	public CubeOSActionResponse checkBackupShares() {
		
		List<BackupShare> shares = backupShareRep.findAll();
		
		// can't check pwd if no backup shares stored in database
		if ( shares.isEmpty() ) {
			
			// With no shares stored, a success status with an empty share list is returned
			// directly, and cubeos is not contacted.
			CubeOSActionResponse response = new CubeOSActionResponse();
			CheckBackupSharesStatus checkBackupSharesStatus = new CheckBackupSharesStatus();
			checkBackupSharesStatus.setBackupshares(List.of());
			checkBackupSharesStatus.setStatus(CubeOSActionStatus.CHECK_BACKUP_SHARE_OK);
			response.setCheckBackupSharesStatus(checkBackupSharesStatus);
			
			return response;
		}
			
		// check connection of backupshares to decrypt pwd with pubkey
		CheckBackupShares checkBackupShares = new CheckBackupShares(shares);

		CubeOSAction action = buildCubeOSAction();
		action.setCheckBackupShares(checkBackupShares);
		return quickAction(action);
	}
	
	
	/**
	 * Ask cubeos to check the keys used for pwd encryption
	 */
	public CubeOSActionResponse keyCheck() {
		logger.debug("Check keys for network backup");

		KeyCheck keyCheck = new KeyCheck();
		CubeOSAction action = buildCubeOSAction();
		action.setKeyCheck(keyCheck);
		return quickAction(action);
	}

	
	/**
	 * Check if raid is fine
	 */
	public CubeOSActionResponse getRAIDStatus() {
		
		CubeOSAction action = buildCubeOSAction();		
		GetRAIDStatus getRAIDStatus = new GetRAIDStatus();
		action.setGetRAIDStatus(getRAIDStatus);
		return quickAction(action);
	}	
	
	
	/**
	 * Get the list of backups stored in network backup
	 */
	public CubeOSActionResponse getBackupList(List<UUID> ids) {

		CubeOSAction action = buildCubeOSAction();		
		GetBackupList getBackupList = new GetBackupList();

		// A null or empty list sends a request with empty lists. Unknown ids are skipped. Because
		// url, user and password are appended together for each share that is found, the three
		// lists stay index-aligned. For example, ids [a, b] with only b stored give one entry per
		// list, all from b.
		if ( ids != null && !ids.isEmpty() ) {
			for ( UUID id : ids ) {
				Optional<BackupShare> share = backupShareRep.findById(id);
				if ( share.isPresent() ) {
					getBackupList.getUrls().add(share.get().getUrl());
					getBackupList.getUsers().add(share.get().getUser());
					getBackupList.getPwds().add(share.get().getPwd());
				}
			}
		}
		action.setGetBackupList(getBackupList);
		return quickAction(action);
	}
	// Implemented actions - end

	
	public List<ActionsArchive> getAllActions() {

		logger.debug("get all actions");
		List<ActionsArchive> archived = null;
		try {
			archived = actionsArchiveRep.findAll();
			// Multiplying compareTo by -1 reverses it, giving newest first. Entries with a missing
			// generated time compare equal to everything.
			archived.sort((o1, o2) -> {
				if (o1 == null || o1.getGenerated() == null || o2 == null || o2.getGenerated() == null) {
					return 0;
				}
				return -1 * o1.getGenerated().compareTo(o2.getGenerated());
			});
		} catch (Throwable t) {
			// If findAll itself fails, archived is still null and null is returned.
			logger.error("Error", t);
		}

		logger.debug("return all action list");
		return archived;
	}

	
	public List<ActionsArchive> getAllBackupActionsFrontend() {
		
		List<ActionsArchive> archived = new ArrayList<>();
		
		for ( ActionsArchive action : getAllActions() ) {
			// valueOf throws IllegalArgumentException for a stored name that is not a
			// CubeOSActionNames constant, and it is not caught here.
			if ( CubeOSActionNames.valueOf(action.getName()).isBackupTypeFrontend() ) {
				archived.add(action);
			}
		}
		return archived;		
	}
	
	
	public List<ActionsArchive> getAllUpdateActionsFrontend() {
		
		List<ActionsArchive> archived = new ArrayList<>();
		
		for ( ActionsArchive action : getAllActions() ) {
			if ( CubeOSActionNames.valueOf(action.getName()).isUpdateTypeFrontend() ) {
				archived.add(action);
			}
		}
		return archived;		
	}
	

	public List<ActionStatusArchive> getAllActionStatus() {
		logger.debug("get all action status");
		List<ActionStatusArchive> list = null;
		try {
			list = actionStatusArchiveRep.findAll();
			list.sort((o1, o2) -> {
				if (o1 == null || o1.getGenerated() == null || o2 == null || o2.getGenerated() == null) {
					return 0;
				}
				return -1 * o1.getGenerated().compareTo(o2.getGenerated());
			});
		} catch (Throwable t) {
			logger.error("Error", t);
		}
		logger.debug("Returning action status");
		return list;
	}

	
	public List<ActionStatusArchive> getAllBackupActionStatusFrontend() {
		
		List<ActionStatusArchive> list = new ArrayList<>();
		for (ActionStatusArchive actionStatus : getAllActionStatus()) {
			// A status string that is not a CubeOSActionStatus constant throws here;
			// getAllRAIDStatus skips such entries instead.
			if ( CubeOSActionStatus.valueOf(actionStatus.getStatus()).isBackupTypeFrontend() ) {
				list.add(actionStatus);
			}
		}
		return list;
	}
	
	
	public List<ActionStatusArchive> getAllUpdateActionStatusFrontend() {
		
		List<ActionStatusArchive> list = new ArrayList<>();
		for (ActionStatusArchive actionStatus : getAllActionStatus()) {
			if ( CubeOSActionStatus.valueOf(actionStatus.getStatus()).isUpdateTypeFrontend() ) {
				list.add(actionStatus);
			}
		}
		return list;
	}
	
	
	/**
	 * Return the latest action status for id 
	 */
	public ActionStatusArchive getActionStatus(UUID actionID) {
		logger.debug(String.format("get action status for ID %s", actionID.toString()));
		// The last element of the returned list is taken as the latest status, and an empty list
		// yields null.
		ArrayList<ActionStatusArchive> list = actionStatusArchiveRep.findTopByOrderByDate(actionID);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

		
	/**
	 * Clean up each action older than seven (7) days
	 */
	@Scheduled(fixedRate = 24*60*60*1000, initialDelay = 1*60*60*1000)
	void scheduledCleanUp() {

		logger.info("Starting cleanup of action-requests");
		List<ActionsArchive> archived = getAllActions();
		ZonedDateTime now = ZonedDateTime.now();
		ZonedDateTime zdt;
		for ( ActionsArchive action : archived ) {
			zdt = ZonedDateTime.ofInstant(action.getGenerated().toInstant(), now.getZone());
			if ( zdt.isBefore(now.minusDays(7)) ) {
				actionsArchiveRep.delete(action);
			}
		}
	}

	
	/**
	 * time interval format: ss mm hh dd mm day-of-the-week Check for update each week
	 */
	@Scheduled(cron = "0 0 1 ? * SUN")
	public void autoUpdate() {

		logger.info("Trying to auto update...");
		try {
			CubeOSAction updateAction = buildCubeOSAction();
			updateAction.setUpdate(new Update());
			// lengthyAction already logs and absorbs its own IOExceptions, so this catch only sees
			// what escapes that method.
			lengthyAction(updateAction);
		} catch (IOException e) {
			logger.error("Auto update failed.");
		}
	}

	
	public ActionStatusArchive getLatestRAIDStatus() {
		// The first element is the newest RAID status because getAllActionStatus sorts newest
		// first, and null is returned when none is archived.
		return getAllRAIDStatus().size() != 0 ? getAllRAIDStatus().get(0) : null;
	}

	private List<ActionStatusArchive> getAllRAIDStatus() {
		logger.debug("requested raid status");
		List<ActionStatusArchive> list = new ArrayList<>();
		CubeOSActionStatus status = null;
		for (ActionStatusArchive actionStatus : getAllActionStatus()) {
			try {
				// Unknown status strings map to null and are skipped, so one bad row does not stop
				// the scan.
				status = CubeOSActionStatus.valueOf(actionStatus.getStatus());
			} catch (IllegalArgumentException e) {
				status = null;
			}
			if ( status == null ) {
				continue;
			}
			// Only the three RAID outcomes are kept, and every other status is dropped.
			switch ( status ) {
			case GET_RAIDSTATUS_FAILED:
			case GET_RAIDSTATUS_NORAID:
			case GET_RAIDSTATUS_OK:
				list.add(actionStatus);
				break;
			default:
				break;
			}
		}
		logger.debug("returning list");
		return list;
	}

}
