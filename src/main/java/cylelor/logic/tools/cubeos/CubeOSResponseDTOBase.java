/*
 * Base of CubeOS's answers to actions and configurations.
 */
package cylelor.logic.tools.cubeos;

public class CubeOSResponseDTOBase {
}
