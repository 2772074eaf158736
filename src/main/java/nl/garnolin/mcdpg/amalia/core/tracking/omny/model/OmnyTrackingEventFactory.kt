package nl.garnolin.mcdpg.amalia.core.tracking.omny.model

import nl.garnolin.mcdpg.amalia.core.tracking.omny.OmnyTrackerManager

/**
 * Builds an event of the session that OmnyTrackerManager holds, at the given position in seconds.
 */
object OmnyTrackingEventFactory {
    fun create(type: String, time: Long): OmnyEvent = OmnyEvent(
        organizationId = OmnyTrackerManager.organisationId,
        clipId = OmnyTrackerManager.clipId,
        sessionId = OmnyTrackerManager.session,
        type = type,
        position = time,
        seqNumber = OmnyTrackerManager.currentSeq,
        timestamp = System.currentTimeMillis() / MILLIS_PER_SECOND,
    )

    private const val MILLIS_PER_SECOND = 1000
}
