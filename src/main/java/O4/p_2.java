/*
 * A method channel over a G4.b_2 messenger. An outgoing call wraps the method name and arguments
 * in a JSON object, encodes it with codec d and sends it on the channel named c. An incoming
 * message, once b has registered a Handler, is decoded, passed to that Handler, and answered
 * through the messenger's reply with an encoded JSON array. Both directions share the messenger,
 * name and codec fixed at construction.
 */
package O4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A method channel: calls are {method, args} objects and answers [result] or [code, message,
 * details] arrays, encoded with the channel's codec.
 */
public final class p_2 {
    /** Handles the calls that come in on the channel. */
    public interface Handler {
        void c(String method, Object arguments, N4.p_2 result);
    }

    public final G4.b_2 a;
    public final String c;
    public final l_2 d;

    public p_2(G4.b_2 messenger, String name, v_2 codec, Object taskQueue) {
        this.a = messenger;
        this.c = name;
        this.d = codec;
    }

    /** Sends the call; its answer is not awaited, so callback is not used. */
    public void invokeMethod(String method, Object arguments, Object callback) {
        try {
            // JSONObject.wrap turns maps and collections into JSON types; for example, a map of
            // brand and token becomes a nested JSON object under args.
            a.a(c, d.b(new JSONObject().put("method", method).put("args", JSONObject.wrap(arguments))), null);
        } catch (JSONException e) {
            // A JSONException from put is rethrown as an unchecked exception, so callers need not
            // declare it.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    public void b(Handler handler) {
        a.b(c, (message, reply) -> {
            // The cast assumes every incoming message decodes to a JSON object; any other JSON
            // value throws ClassCastException.
            JSONObject call = (JSONObject) d.a(message);
            // optString and opt tolerate missing keys instead of throwing, so a call without args
            // reaches the handler with null arguments.
            handler.c(call.optString("method"), call.opt("args"), new N4.p_2() {
                @Override
                public void a(Object result) {
                    // A success reply is a one-element array; for example, result 5 is encoded as
                    // [5].
                    reply.a(d.b(new JSONArray().put(JSONObject.wrap(result))));
                }

                @Override
                public void b(String code, String message, Object details) {
                    // An error reply has three elements; for example, details null is wrapped to
                    // JSON null, giving ["error","No platform views handler for x",null].
                    reply.a(d.b(new JSONArray().put(code).put(message).put(JSONObject.wrap(details))));
                }
            });
        });
    }
}
