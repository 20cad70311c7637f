/*
 * The reply target that O4.p_2 hands the codec-encoded answer to an incoming call.
 */
package O4;

import java.nio.ByteBuffer;

/** Takes the binary answer of a message. */
public interface e_2 {
    void a(ByteBuffer reply);
}
