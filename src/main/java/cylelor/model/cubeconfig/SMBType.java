/*
 * The kinds of SMB share that CubeOS offers.
 */
package cylelor.model.cubeconfig;

public enum SMBType {
    GDT_IN,
    GDT_OUT,
    EXTERNAL_IMAGE_SOURCES
}
