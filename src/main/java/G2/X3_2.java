/*
 * Upper-cases a string without depending on the locale, changing ASCII letters only.
 */
package G2;

public final class X3_2 {
    /** ASCII upper case. */
    public static String c(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Only a to z change: 'a' (97) minus 32 gives 'A' (65), while accented and other
            // characters pass through unchanged.
            if (chars[i] >= 'a' && chars[i] <= 'z') {
                chars[i] -= 32;
            }
        }
        return new String(chars);
    }
}
