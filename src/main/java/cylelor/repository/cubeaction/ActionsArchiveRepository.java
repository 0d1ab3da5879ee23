/*
 * Spring Data JPA CRUD for archived actions keyed by UUID, with nothing added.
 */
package cylelor.repository.cubeaction;

import cylelor.model.cubeaction.ActionsArchive;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ActionsArchiveRepository extends JpaRepository<ActionsArchive, UUID> {
}
