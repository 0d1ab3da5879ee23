/*
 * A network share that backups are written to; pwd holds the password encrypted with CubeOS's
 * public key.
 */
package cylelor.model.networkbackup;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * JPA entity with one row per backup target; the tests show pwd holding ciphertext rather than the
 * typed password.
 */
@Entity
public class BackupShare {
    /**
     * Generated on save into a 16-byte column; there is no setter, so a share gets its id only by
     * being saved.
     */
    @Id
    @GeneratedValue
    @Column(length = 16)
    private UUID id;
    private String name;
    private String url;
    private String user;
    /**
     * Room for Base64 RSA ciphertext: for example, a 256-byte block from a 2048-bit key encodes to
     * 344 characters.
     */
    @Column(length = 1024)
    private String pwd;

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(final String pwd) {
        this.pwd = pwd;
    }
}
