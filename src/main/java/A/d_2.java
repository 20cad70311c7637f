/*
 * Passes the push SDK's registration result on to the app. The object a is cast to a
 * MultiRoleHolder, and the holder's primary field is cast to an O4.p_2 method channel. A success
 * becomes an onToken call whose arguments map holds the brand and token pairs, in that order.
 */
package A;

import app.shared.MultiRoleHolder;

import com.heytap.msp.push.HeytapPushManager;

/** Kind 15: the push SDK's registration callback, which tells the holder's channel the token. */
public final class d_2 implements HeytapPushManager.RegisterCallback {
    public final int kind;
    public final Object a;

    public d_2(int kind, Object a) {
        this.kind = kind;
        this.a = a;
    }

    @Override
    public void onRegister(int code, String registerId) {
        // The cast throws ClassCastException if a is not a MultiRoleHolder, and kind is not
        // consulted here.
        MultiRoleHolder holder = (MultiRoleHolder) a;
        // Any nonzero code counts as a failure and returns before the channel is touched, so no
        // onToken call is sent.
        if (code != 0) {
            holder.reportError(code, "Register failed");
            return;
        }
        ((O4.p_2) holder.primary).invokeMethod("onToken",
                Z4.u.b(new Y4.b_2("brand", "oppo"), new Y4.b_2("token", registerId)), null);
    }
}
