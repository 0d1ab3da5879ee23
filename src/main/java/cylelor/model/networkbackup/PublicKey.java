/*
 * CubeOS's public key, Base64 of its X.509 form, used to encrypt the passwords of backup shares.
 */
package cylelor.model.networkbackup;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class PublicKey {
    @Id
    @GeneratedValue
    private Long id;
    @Column(length = 2048)
    private String key;
    private Timestamp date;

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public Timestamp getDate() {
        return date;
    }

    public void setDate(final Timestamp date) {
        this.date = date;
    }
}
