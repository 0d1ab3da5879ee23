/*
 * Payload for the action asking for the state of the RAID, with the fixed wire name "GetRAIDStatus".
 */
package cylelor.logic.tools.cubeos.actions;

public class GetRAIDStatus {
    public static final CubeOSActionNames actionName = CubeOSActionNames.GET_RAID_STATUS;

    public String getActionName() {
        return actionName.getName();
    }
}
