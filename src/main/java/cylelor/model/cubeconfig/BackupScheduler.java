/*
 * The stored backup schedule: when backups run and the UUID of the backup share they go to.
 */
package cylelor.model.cubeconfig;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Holds the schedule part of BackupConfig under the name backupTime instead of backuptime. It has
 * no day list and no share credentials, only the target UUID.
 */
@Entity
public class BackupScheduler {
    /**
     * The persistence provider assigns the key on save. No getter or setter exposes it.
     */
    @Id
    @GeneratedValue
    private Long id;
    /**
     * The booleans are primitive, so a new row starts inactive with no weekday selected.
     */
    private boolean active;
    /**
     * Stored as given; no time format is checked here.
     */
    private String backupTime;
    /**
     * Sixteen bytes hold the UUID in raw binary form. Only the share's id is kept here, not the
     * share itself.
     */
    @Column(length = 16)
    private UUID target;
    /**
     * Each weekday has its own column. A backup runs on any day whose flag is true only if active
     * is also true, so both must be set.
     */
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;
    private boolean sunday;

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(final String backupTime) {
        this.backupTime = backupTime;
    }

    public UUID getTarget() {
        return target;
    }

    public void setTarget(final UUID target) {
        this.target = target;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(final boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(final boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(final boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(final boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(final boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(final boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(final boolean sunday) {
        this.sunday = sunday;
    }
}
