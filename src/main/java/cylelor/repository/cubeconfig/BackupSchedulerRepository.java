/*
 * Spring Data JPA CRUD for backup schedules keyed by Long, with nothing added.
 */
package cylelor.repository.cubeconfig;

import cylelor.model.cubeconfig.BackupScheduler;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BackupSchedulerRepository extends JpaRepository<BackupScheduler, Long> {
}
