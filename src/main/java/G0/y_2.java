/*
 * A Runnable that reports an audio event to the player's analytics. For kind 1 it walks from the
 * holder's secondary listener to the player's analytics bus, takes one event time and reports
 * event 1013 with b inside an EventAction.
 */
package G0;

/** Kind 1 reports audio disabled, with the decoder counters, to the holder's listener's analytics. */
public final class y_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final int kind;

    public y_2(Object a, Object b, int kind) {
        this.a = a;
        this.b = b;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Other kinds do nothing. For kind 1, a must be a MultiRoleHolder whose secondary is a
        // PlayerComponentListener, or the casts throw ClassCastException.
        if (kind == 1) {
            Object listener = ((app.shared.MultiRoleHolder) a).secondary;
            player.PlayerImpl.Events events = ((player.PlayerComponentListener) listener).getPlayer().getAnalytics();
            // One timestamp is taken and used both as the report time and inside the EventAction,
            // so both carry the same value.
            long eventTime = events.createEventTime();
            events.reportEvent(eventTime, 1013, new analytics.EventAction(eventTime, b, 1));
        }
    }
}
