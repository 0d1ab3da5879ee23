/*
 * Flattens backup shares into five parallel string lists for the CheckBackupShares action, so
 * position i in every list describes the same share.
 */
package cylelor.logic.tools.cubeos.actions;

import cylelor.model.networkbackup.BackupShare;

import java.util.ArrayList;
import java.util.List;

public class CheckBackupShares {
    public static final CubeOSActionNames actionName = CubeOSActionNames.CHECK_BACKUP_SHARES;

    protected List<String> names;
    protected List<String> identifiers;
    protected List<String> urls;
    protected List<String> users;
    protected List<String> pwds;

    /**
     * Entries keep the order of the given list, and duplicates are kept. A null list fails at
     * isEmpty, and an empty list leaves all five lists empty.
     */
    public CheckBackupShares(final List<BackupShare> shares) {
        names = new ArrayList<>();
        identifiers = new ArrayList<>();
        urls = new ArrayList<>();
        users = new ArrayList<>();
        pwds = new ArrayList<>();

        if (!shares.isEmpty()) {
            for (BackupShare share : shares) {
                // Ids are turned into strings with toString, so a null id fails at this line.
                getIdentifiers().add(share.getId().toString());
                getNames().add(share.getName());
                getUrls().add(share.getUrl());
                getUsers().add(share.getUser());
                getPwds().add(share.getPwd());
            }
        }
    }

    public String getActionName() {
        return actionName.getName();
    }

    public List<String> getNames() {
        return names;
    }

    public List<String> getIdentifiers() {
        return identifiers;
    }

    public List<String> getUrls() {
        return urls;
    }

    public List<String> getUsers() {
        return users;
    }

    public List<String> getPwds() {
        return pwds;
    }
}
