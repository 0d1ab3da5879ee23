/*
 * Text helpers.
 */
package cylelor.utils;

public class TextHelper {

    /**
     * Keeps letters, digits, dot, dash and underscore, and puts an underscore for every other
     * character.
     */
    public static String convertStringToSafeFileName(String text) {
        return text.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
}
