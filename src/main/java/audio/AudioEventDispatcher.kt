package audio

import android.os.Handler

/** Hands audio events to its listener on handler. */
class AudioEventDispatcher(val handler: Handler?, val listener: Any?)
