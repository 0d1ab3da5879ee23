/*
 * What a request to CubeOS carries: an action to run or a configuration to apply.
 */
package cylelor.logic.tools.cubeos;

public enum CubeOSRequestType {
    action,
    config
}
