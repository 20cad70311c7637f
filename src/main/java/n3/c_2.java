/*
 * Passes platform-view method calls from the channel to a handler kept in the holder's secondary
 * field, answering with an error when none is set.
 */
package n3;

import app.shared.MultiRoleHolder;

/** Kind 22: hands platform-view calls to the holder's handler, kept in its secondary. */
public final class c_2 implements O4.p_2.Handler {
    public final int kind;
    public final Object a;

    public c_2(int kind, Object a) {
        this.kind = kind;
        this.a = a;
    }

    @Override
    public void c(String method, Object arguments, N4.p_2 result) {
        // The handler is read on every call, so replacing secondary changes the target for later
        // calls.
        O4.p_2.Handler handler = (O4.p_2.Handler) ((MultiRoleHolder) a).secondary;
        // With no handler the call is answered with an error; for example, method create gets "No
        // platform views handler for create".
        if (handler == null) {
            result.b("error", "No platform views handler for " + method, null);
            return;
        }
        handler.c(method, arguments, result);
    }
}
