/*
 * Holds a single shared listening session for the whole process. start() opens it with a random id
 * after posting any open one, event() adds timestamped events to the body, and commit() flags the
 * body completed and sends it in a coroutine. Events count only between start() and commit(), and
 * when enabled is false neither sessions nor events are recorded.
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

object OmnyTrackerManager {
    private const val TAG = "OmnyTrackerManager"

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
            // The session ends here, before the coroutine has posted anything.
            sessionStarted = false
        }
    }

    fun event(type: String, time: Long) {
        debugLog("Event $type")
        if (!enabled || !sessionStarted) {
            return
        }
        // Only back-to-back repeats are skipped. For example, Stop, Stop, Start, Start records two
        // events and currentSeq ends at 2.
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
        // Committing first means a still-open session is sent before its data is cleared. If
        // disabled, the earlier fields remain.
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
        // This flag is raised whether or not the event was recorded.
        startTriggered = true
    }

    fun stopEvent(time: Long) {
        event("Stop", time)
        endTriggered = true
    }
}
