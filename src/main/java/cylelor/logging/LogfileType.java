/*
 * The log files that can be downloaded: the backend's own and the one CubeOS writes.
 */
package cylelor.logging;

public enum LogfileType {
    BACKEND,
    CUBEOS
}
