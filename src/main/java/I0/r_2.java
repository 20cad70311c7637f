/*
 * Creates one I_2 per integer id the first time that id is asked for, and keeps it in the public
 * map a.
 */
package I0;

import java.util.HashMap;

/** An extractor output: one track output per id, created on first use. */
public class r_2 {
    public final HashMap<Integer, I_2> a = new HashMap<>();

    /**
     * The first call for an id creates and stores a track, and every later call with that id
     * returns the same instance; for example, s(3, 1) twice yields one object.
     */
    public I_2 s(int id, int type) {
        I_2 track = a.get(id);
        if (track == null) {
            track = new I_2();
            a.put(id, track);
        }
        return track;
    }
}
