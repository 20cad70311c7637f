/*
 * A codec contract between ByteBuffers and objects; v_2 implements it with JSON text.
 */
package O4;

import java.nio.ByteBuffer;

/** Encodes messages to bytes and back. */
public interface l_2 {
    Object a(ByteBuffer message);

    ByteBuffer b(Object message);
}
