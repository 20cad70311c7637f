/*
 * Lower-cases a MIME type with Locale.ROOT, so the result does not depend on the device locale.
 */
package c0;

import java.util.Locale;

public final class H_2 {
    public static String l(String mime) {
        return mime.toLowerCase(Locale.ROOT);
    }
}
