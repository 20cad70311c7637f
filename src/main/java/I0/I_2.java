/*
 * The base track output; p.c_2.j replaces the public format field with a newly built format.
 */
package I0;

/** A track output; it keeps the format it was given. */
public class I_2 {
    public c0.p_2 format;
}
