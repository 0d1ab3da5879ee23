/*
 * REST endpoints for the stored network backup shares: listing them, deleting one by its UUID, and
 * storing a new one. Before a share is saved, its password is replaced with a form encrypted by
 * the public key that the key repository returns, so the share repository only ever receives the
 * encrypted value.
 */
package cylelor.controller.networkbackup;

import cylelor.controller.BaseController;
import cylelor.model.networkbackup.BackupShare;
import cylelor.model.networkbackup.PublicKey;
import cylelor.repository.networkbackup.BackupShareRepository;
import cylelor.repository.networkbackup.PublicKeyRepository;
import cylelor.utils.pwdencryption.PwdEncryption;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.rest.webmvc.RepositoryRestController;
import org.springframework.hateoas.server.ExposesResourceFor;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RepositoryRestController
@ExposesResourceFor(BackupShare.class)
public class BackupShareController extends BaseController {

	private Logger							logger	= LoggerFactory.getLogger(BackupShareController.class);

	
	@Autowired PublicKeyRepository		pubKeyRep;
	@Autowired BackupShareRepository	backupShareRep;
			
	
	@RequestMapping(value = "/backupshares", method = RequestMethod.GET)
	public ResponseEntity<?> getBackupShares() {
		// Shares are returned as stored, so each password comes back in the encrypted form that
		// setBackupShare saved.
		List<BackupShare> shares = backupShareRep.findAll();
		return new ResponseEntity<>(shares, HttpStatus.OK);
	}	
		
	
	@RequestMapping(value = "/backupshares/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<?> deleteBackupShare(@PathVariable("id") UUID id) {
		backupShareRep.deleteById(id);
		return new ResponseEntity<>(HttpStatus.OK);
	}	
	
	
	@RequestMapping(value = "/backupshares", method = RequestMethod.POST)
	public ResponseEntity<?> setBackupShare(@RequestBody BackupShare share) {
		try {
			// A single key is chosen through the repository's date ordering; that same key's
			// material then builds the encryptor.
			PublicKey pubKey = pubKeyRep.findTopByOrderByDate();
			PwdEncryption pwdEnc = new PwdEncryption(pubKey.getKey());
			// The plaintext password is overwritten on the incoming share before save, so it is
			// never passed to the repository.
			share.setPwd(pwdEnc.encryptPwd(share.getPwd()));
			backupShareRep.save(share);
			return new ResponseEntity<>(HttpStatus.OK);
		} catch (Throwable t) {
			logger.error("Error saving backup share", t);
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}		
	}
}
