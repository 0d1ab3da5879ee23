/*
 * Spring Data JPA access to backup shares by UUID, also published by Spring Data REST under the
 * backupshares path.
 */
package cylelor.repository.networkbackup;

import cylelor.model.networkbackup.BackupShare;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;

@RepositoryRestResource(path = "backupshares")
public interface BackupShareRepository extends JpaRepository<BackupShare, UUID> {
}
