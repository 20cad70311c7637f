/*
 * Builds a LinkedHashMap from pairs, so iteration follows the order the pairs were given.
 */
package Z4;

import java.util.LinkedHashMap;
import java.util.Map;

public final class u {
    /** A map of the pairs, in their order. */
    public static Map<Object, Object> b(Y4.b_2... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Y4.b_2 pair : pairs) {
            // A repeated key keeps its first position but takes the last value; for example, the
            // pairs (x,1) and (x,2) give {x=2}.
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
