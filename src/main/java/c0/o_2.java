/*
 * Mutable builder fields; p.c_2.j copies them into a p_2, with m going to n, p to q and F to G.
 */
package c0;

import java.util.List;

/** Builds a p_2: a id, d language, e selection flags, m MIME type, p initialization data, F channel. */
public class o_2 {
    public String a;
    public String d;
    public int e;
    public String m;
    public List<byte[]> p;
    public int F;
}
