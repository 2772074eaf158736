/*
 * Keeps one process-wide listening session. start() gives it a random id and clears old data,
 * event() appends typed, timestamped events to the body, and commit() marks the body completed and
 * posts it from a coroutine. A session must be started before events count, and commit() closes
 * it, so later events are dropped until the next start(). Turning enabled off stops new sessions
 * and events.
 */
package nl.garnolin.mcdpg.amalia.core.tracking.omny

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.data.repo.AmaliaRepository
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.tracking.omny.model.OmnyEvent
import nl.garnolin.mcdpg.amalia.core.tracking.omny.model.OmnyTrackingBody
import nl.garnolin.mcdpg.amalia.core.tracking.omny.model.OmnyTrackingEventFactory

import java.util.UUID

object OmnyAnalyticsHandler {
    private const val TAG = "OmnyAnalyticsHandler"

    private var sessionStarted = false
    var clipId: String = ""
    var organisationId: String = ""

    var enabled = true
    var session: String = ""
    var currentSeq = 0
    var logging = MCDPGConfiguration.logAnalyticsEvents
    var startTriggered = false
    var endTriggered = false

    private var lastEvent = ""

    private fun debugLog(msg: Any?) {
        if (logging) {
            log(this, "[PODCAST - Analytics] $msg")
        }
    }

    internal var body = OmnyTrackingBody()

    fun commit() {
        if (enabled && sessionStarted) {
            body.completed = true
            // Keep the completed body so a following reset() cannot swap it before the post runs
            val completedBody = body
            GlobalScope.launch {
                AmaliaRepository.postTrackOmny(completedBody)
            }
            // The session is closed right away, without waiting for the post to finish.
            sessionStarted = false
        }
    }

    fun event(type: String, time: Long) {
        debugLog("Event $type")
        if (!enabled || !sessionStarted) {
            return
        }
        // Only consecutive repeats are dropped. For example, Start, Stop, Stop, Start adds three
        // events and leaves currentSeq at 3.
        if (type == lastEvent) {
            return
        }
        currentSeq++
        val event: OmnyEvent = OmnyTrackingEventFactory.create(type, time)
        body.events.add(event)
        debugLog("Added [$type] Event to stack; timestamp: $time")
        lastEvent = type
    }

    fun reset() {
        startTriggered = false
        endTriggered = false
        currentSeq = 0
        session = ""
        body = OmnyTrackingBody()
        body.events.clear()
        lastEvent = ""
        clipId = ""
        organisationId = ""
    }

    fun start(
        mediaId: String,
        organisationId: String
    ) {
        // An open session is posted before the new one begins. When disabled, the old fields are
        // left as they were.
        if (sessionStarted) {
            commit()
        }
        if (!enabled) {
            return
        }

        reset()
        session = UUID.randomUUID().toString()
        clipId = mediaId
        this.organisationId = organisationId
        sessionStarted = true
        debugLog("Session [$session] started for media: [$mediaId]")
    }

    fun startEvent(time: Long) {
        event("Start", time)
        // This is set even when event() dropped the call for lack of a session.
        startTriggered = true
    }

    fun stopEvent(time: Long) {
        event("Stop", time)
        endTriggered = true
    }
}
