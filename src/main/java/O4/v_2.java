/*
 * A JSON codec between ByteBuffers and objects. Decoding reads the remaining bytes as UTF-8 and
 * parses the first JSON value. Encoding wraps the object into JSON types and writes its text as
 * UTF-8 into a direct buffer. The static field a is one shared instance.
 */
package O4;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Encodes messages as JSON text. */
public final class v_2 implements l_2 {
    public static final v_2 a = new v_2();

    @Override
    public Object a(ByteBuffer message) {
        // Reads from the position to the limit, which leaves the message buffer's position at its
        // limit.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            // nextValue returns the first JSON value; for example, the bytes of {"a":1} give a
            // JSONObject and the bytes of 5 give an Integer.
            return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer b(Object message) {
        Object json = JSONObject.wrap(message);
        // A bare string is quoted so the text stays valid JSON, so hi becomes "hi". Other values
        // use their own toString, and null is wrapped to JSON null and written as null.
        String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // flip sets the limit to the written length and the position to zero, so the receiver
        // reads exactly the encoded text.
        return ByteBuffer.allocateDirect(bytes.length).put(bytes).flip();
    }
}
