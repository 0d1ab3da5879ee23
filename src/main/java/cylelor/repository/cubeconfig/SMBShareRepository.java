/*
 * Spring Data JPA access to SMB shares, plus a name-derived query that lists every share of one
 * SMBType.
 */
package cylelor.repository.cubeconfig;

import cylelor.model.cubeconfig.SMBShare;
import cylelor.model.cubeconfig.SMBType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SMBShareRepository extends JpaRepository<SMBShare, Long> {

    List<SMBShare> findBySmbType(SMBType smbType);
}
