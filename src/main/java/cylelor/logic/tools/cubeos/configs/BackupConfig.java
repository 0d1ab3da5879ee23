/*
 * The backup schedule sent to CubeOS: when backups run, the UUID of the target share, and the
 * target share's credentials as networktarget.
 */
package cylelor.logic.tools.cubeos.configs;

import java.util.List;
import java.util.UUID;

/**
 * Weekdays can be given in two ways, as the seven flags and as the day list, and nothing here
 * keeps the two in step. Code that reads one form must set it itself.
 */
public class BackupConfig {
    /**
     * Every boolean is primitive, so an unset flag is sent as false: inactive, and no backup on
     * that day.
     */
    protected boolean active;
    /**
     * Kept as text and sent unchanged; no time format is checked here.
     */
    protected String backuptime;
    /**
     * The target share's UUID. Nothing here checks that it equals networktarget's id.
     */
    protected UUID target;
    protected boolean monday;
    protected boolean tuesday;
    protected boolean wednesday;
    protected boolean thursday;
    protected boolean friday;
    protected boolean saturday;
    protected boolean sunday;
    /**
     * Carries the share's url, user and pwd, so these are serialized with the rest of the config
     * whenever this field is set.
     */
    protected BackupShareType networktarget;
    /**
     * Null unless set. Jackson writes each Weekday as its constant name, for example MONDAY.
     */
    protected List<Weekday> day;

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getBackuptime() {
        return backuptime;
    }

    public void setBackuptime(final String backuptime) {
        this.backuptime = backuptime;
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

    public BackupShareType getNetworktarget() {
        return networktarget;
    }

    public void setNetworktarget(final BackupShareType networktarget) {
        this.networktarget = networktarget;
    }

    public List<Weekday> getDay() {
        return day;
    }

    public void setDay(final List<Weekday> day) {
        this.day = day;
    }

    public enum Weekday {
        MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
    }

    /**
     * One network share: its identity, the address it is reached at, its login, and its own active
     * flag.
     */
    public static class BackupShareType {
        protected UUID id;
        protected String name;
        protected String url;
        protected String user;
        protected String pwd;
        /**
         * Separate from BackupConfig's active flag: this one marks the share, the other marks the
         * schedule.
         */
        protected boolean active;

        public UUID getId() {
            return id;
        }

        public void setId(final UUID id) {
            this.id = id;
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

        public boolean isActive() {
            return active;
        }

        public void setActive(final boolean active) {
            this.active = active;
        }
    }
}
