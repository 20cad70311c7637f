/*
 * Keeps headers in insertion order; putting a name again replaces its value.
 */
package v0;

import java.util.LinkedHashMap;

/** The headers of an RTSP message. */
public class m_2 {
    public final LinkedHashMap<String, String> a = new LinkedHashMap<>();
}
