/*
 * f takes no arguments, while h receives a multivariant and a previous media playlist.
 */
package q0;

/** Makes the parsers of HLS playlists. */
public interface q_2 {
    E0.r_2 f();

    E0.r_2 h(m_2 multivariant, j_2 previous);
}
