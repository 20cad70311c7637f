/*
 * Keeps only the range's start, in whole milliseconds, and drops the end.
 */
package v0;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A play range: a its start in ms. */
public class z_2 {
    /**
     * The whole string must match, so npt=now- throws c0.I_2.
     */
    private static final Pattern NPT = Pattern.compile("npt=([\\d.]+)-([\\d.]+)?");
    public static final z_2 c = new z_2(0);
    public final long a;

    public z_2(long a) {
        this.a = a;
    }

    public static z_2 a(String range) throws c0.I_2 {
        Matcher m = NPT.matcher(range);
        if (!m.matches()) {
            throw new c0.I_2("Invalid range: " + range);
        }
        // npt=2.25-5 gives 2250; a start such as 1.2.3 matches yet makes parseDouble throw
        // NumberFormatException.
        return new z_2(Math.round(Double.parseDouble(m.group(1)) * 1000));
    }
}
