/*
 * Outcome of a share check, with the identifiers of the shares that passed it.
 */
package cylelor.logic.tools.cubeos.actions;

import java.util.List;

public class CheckBackupSharesStatus extends ActionStatus {
    protected List<String> backupshares;

    public List<String> getBackupshares() {
        return backupshares;
    }

    public void setBackupshares(final List<String> backupshares) {
        this.backupshares = backupshares;
    }
}
