/*
 * Checks camera ids. The constructor copies the ids into the public list c and a private set, and
 * c(id) creates a p.v_2 only for ids found in that set.
 */
package G1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/** Makes cameras: c the ids it offers, of which only the listed ones can be opened. */
public class g {
    public final ArrayList<String> c;
    private final HashSet<String> listed;

    public g(Collection<String> ids) {
        // Both fields are copies, so later changes to the passed collection do not reach them;
        // duplicates collapse in the set but stay in c.
        this.c = new ArrayList<>(ids);
        this.listed = new HashSet<>(ids);
    }

    public p.v_2 c(String id) throws w.p_2 {
        // An unknown id throws before any camera object is built; for example, with ids ["0"],
        // c("1") throws w.p_2.
        if (!listed.contains(id)) {
            throw new w.p_2("Camera " + id + " is not available");
        }
        return new p.v_2();
    }
}
