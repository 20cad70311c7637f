/*
 * A messenger contract keyed by channel name. O4.p_2 is built on it: it passes a channel name, a
 * codec-encoded ByteBuffer and an O4.e_2 reply target, and registers a MessageHandler per channel.
 */
package G4;

import java.nio.ByteBuffer;

/** Carries binary messages between the app and its host, on named channels. */
public interface b_2 {
    /** Handles the messages of one channel. */
    interface MessageHandler {
        void a(ByteBuffer message, O4.e_2 reply);
    }

    void a(String channel, ByteBuffer message, O4.e_2 reply);

    void b(String channel, MessageHandler handler);
}
