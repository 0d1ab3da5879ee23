/*
 * Spring Data JPA access to public keys; the derived finder returns one row, the first in
 * ascending date order.
 */
package cylelor.repository.networkbackup;

import cylelor.model.networkbackup.PublicKey;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PublicKeyRepository extends JpaRepository<PublicKey, Long> {

    PublicKey findTopByOrderByDate();
}
