/*
 * Spring Data JPA access to archived action statuses, keyed by Long, with one declared query that
 * filters by action ID.
 */
package cylelor.repository.cubeaction;

import cylelor.model.cubeaction.ActionStatusArchive;

import java.util.ArrayList;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ActionStatusArchiveRepository extends JpaRepository<ActionStatusArchive, Long> {

    /**
     * The statuses of one action, oldest first.
     */
    @Query("select s from ActionStatusArchive s where s.actionID = ?1 order by s.generated, s.id")
    ArrayList<ActionStatusArchive> findTopByOrderByDate(UUID actionID);
}
