/*
 * The outer class and its nested Rtpmap each hold one final reference, set once.
 */
package v0;

/** A media description: j its rtpmap. */
public class c_2 {
    /** An rtpmap: b the encoding. */
    public static final class Rtpmap {
        public final String b;

        public Rtpmap(String b) {
            this.b = b;
        }
    }

    public final Rtpmap j;

    public c_2(Rtpmap j) {
        this.j = j;
    }
}
