/*
 * Holds the plugin's channel reference, which stays null until some code assigns it.
 */
package push

import O4.p_2

/** The push plugin; channel is set once the app's engine is attached. */
class PushPlugin {
    var channel: p_2? = null
}
