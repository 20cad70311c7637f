/*
 * Track format fields that p.c_2.j fills from an o_2; the list q is the builder's own list, not a
 * copy.
 */
package c0;

import java.util.List;

/** A track format: a id, d language, e selection flags, n MIME type, q initialization data, G channel. */
public class p_2 {
    public String a;
    public String d;
    public int e;
    public String n;
    public List<byte[]> q;
    public int G;
}
