/*
 * Final fields keep the passed map and list themselves, so changes the caller makes show through.
 */
package v0;

import java.util.List;
import java.util.Map;

/** A session description: a its attributes, b its media. */
public class C_2 {
    public final Map<String, String> a;
    public final List<c_2> b;

    public C_2(Map<String, String> a, List<c_2> b) {
        this.a = a;
        this.b = b;
    }
}
