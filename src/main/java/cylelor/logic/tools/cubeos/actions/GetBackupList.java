/*
 * Payload for the action listing the backups on network shares, with the fixed wire name
 * "GetBackupList"; the three lists hold url, user and password of each share at the same index.
 */
package cylelor.logic.tools.cubeos.actions;

import java.util.ArrayList;
import java.util.List;

public class GetBackupList {
    public static final CubeOSActionNames actionName = CubeOSActionNames.GET_BACKUP_LIST;

    protected List<String> urls = new ArrayList<>();
    protected List<String> users = new ArrayList<>();
    protected List<String> pwds = new ArrayList<>();

    public String getActionName() {
        return actionName.getName();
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
