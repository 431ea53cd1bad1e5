/*
 * Small StringBuilder helpers: start wraps a text, and appendScaled writes a multiplied number
 * followed by a separator.
 */
package helpers.text.format.util;

public class TextBuilder {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends value * scale, then the separator, e.g. 3, 2 and "," give "6,".
     */
    public static void appendScaled(int value, int scale, StringBuilder sb, String separator) {
        // The product is an int, so a very large value times scale wraps around.
        sb.append(value * scale).append(separator);
    }
}
