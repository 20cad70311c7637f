/*
 * A push service contract: initialize receives a Context and the O4.p_2 channel, and fetchToken
 * answers through an N4.p_2 result.
 */
package O4;

import android.content.Context;

/** A push service as the app's channel drives it. */
public interface c_2 {
    void fetchToken(N4.p_2 result);

    void unregister();

    void initialize(Context context, p_2 channel);
}
