package nl.garnolin.mcdpg.amalia.core.tracking.omny

import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine

/**
 * Reports the listening of Omny clips: playback starts and stops become the events of one session
 * per clip in OmnyTrackerManager, which posts the session when playback ends or the player goes
 * idle. Sources without an Omny clip are not tracked.
 */
internal class OmnyTrackingManager(private val stateMachine: StateMachine) {

    private var sessionClipId: String? = null

    private val source: AudioMediaSource?
        get() = (stateMachine.state.mediaSource as? AudioMediaSource)?.takeIf { it.getOmnyClipId().isNotEmpty() }

    fun onPlayerStateReady(eventTime: EventTime, playWhenReady: Boolean) {
        val source = source ?: return
        if (!playWhenReady) return stop(eventTime)
        if (sessionClipId != source.getOmnyClipId()) {
            OmnyTrackerManager.start(source.getOmnyClipId(), source.getOmnyOrgId())
            sessionClipId = source.getOmnyClipId()
        }
        OmnyTrackerManager.startEvent(seconds(eventTime))
    }

    fun onPlayerStateBuffering(eventTime: EventTime) = stop(eventTime)

    fun onPlayerStateIdle(eventTime: EventTime) = end(eventTime)

    fun onPlayerStateEnded(eventTime: EventTime) = end(eventTime)

    private fun stop(eventTime: EventTime) {
        if (sessionClipId != null) OmnyTrackerManager.stopEvent(seconds(eventTime))
    }

    private fun end(eventTime: EventTime) {
        if (sessionClipId == null) return
        stop(eventTime)
        OmnyTrackerManager.commit()
        sessionClipId = null
    }

    private fun seconds(eventTime: EventTime): Long = eventTime.currentPlaybackPositionMs / MILLIS_PER_SECOND

    private companion object {
        const val MILLIS_PER_SECOND = 1000
    }
}
