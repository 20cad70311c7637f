/*
 * Helpers for building a track format from a builder and for joining two strings.
 */
package p;

public final class c_2 {
    /** Gives the track the format built from the builder. */
    public static void j(c0.o_2 builder, I0.I_2 track) {
        // Builds a new p_2 on each call, so tracks never share a format object, although q is the
        // builder's own list.
        c0.p_2 format = new c0.p_2();
        format.a = builder.a;
        format.d = builder.d;
        format.e = builder.e;
        format.n = builder.m;
        format.q = builder.p;
        format.G = builder.F;
        track.format = format;
    }

    public static String e(String a, String b) {
        // Plain concatenation, so a null argument becomes the text null.
        return a + b;
    }
}
