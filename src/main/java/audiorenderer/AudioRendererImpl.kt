/*
 * Holds an audio track's configuration and a Runnable that reports it. For kind 1, AudioEventTask
 * reaches the player's analytics through the dispatcher's listener and reports event 1031 with the
 * config.
 */
package audiorenderer

import analytics.EventAction
import audio.AudioEventDispatcher
import player.PlayerComponentListener

class AudioRendererImpl(val eventDispatcher: AudioEventDispatcher)

class AudioTrackConfig(val encoding: Int, val sampleRate: Int, val channelConfig: Int)

/** Kind 1 reports to the dispatcher's listener's analytics that the audio track was initialized. */
class AudioEventTask(val dispatcher: AudioEventDispatcher, val config: AudioTrackConfig, val kind: Int) : Runnable {
    override fun run() {
        // Other kinds do nothing; for kind 1, dispatcher.listener must be a
        // PlayerComponentListener or the cast throws.
        if (kind == 1) {
            val analytics = (dispatcher.listener as PlayerComponentListener).player.analytics
            // One timestamp is taken and used both for the report and inside the EventAction.
            val eventTime = analytics.createEventTime()
            analytics.reportEvent(eventTime, 1031, EventAction(eventTime, config, 1))
        }
    }
}
