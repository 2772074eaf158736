/*
 * Turns player lifecycle, ad, control and progress callbacks into Snowplow tracking events for the
 * content held by the given StateMachine. Every handler funnels into the one-argument
 * sendSnowPlowEvent, which checks the media source and builds a label and context. The
 * four-argument overload then checks the global switch, stamps the logbook and forwards the event
 * both to the state machine and to TrackerEvents. Once-only flags and sent-value lists dedupe
 * events within one item, and cleanup must run between items to rearm them.
 */
package nl.garnolin.mcdpg.amalia.core.tracking.snowplow

import java.util.Date
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isAnalyticsEnabled
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isBrandedContent
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import app.tracking2.TrackerEvents

class SPTrackingManager(val stateMachine: StateMachine) {

    /**
     * Per player key, maps "sp:<eventName>" to the wall-clock millis of the last send; a repeated
     * event overwrites its time, and cleanup leaves this map untouched.
     */
    private val logbook = HashMap<String, HashMap<String, Long>>()

    /**
     * Each flag is set before the send, so its event is consumed once per item even when analytics
     * is off or no label is built and nothing goes out.
     */
    private var itemStartedTriggered = false
    private var productionStartedTriggered = false
    private var itemEndedTriggered = false
    /**
     * Last whole second that ran the interval checks; onProgressChanged only ever moves it
     * forward.
     */
    private var previousPosition: Int = 0

    /**
     * Values already reported for the current item; a tick repeating a listed value sends nothing.
     */
    private val sentProgressionEvents: ArrayList<Int> = arrayListOf()
    private val sentTimeWatchedEvents: ArrayList<Int> = arrayListOf()
    private val sentBrandedContentEvents: ArrayList<Int> = arrayListOf()

    private val contentState: ContentState
        get() = stateMachine.state

    private val playerKey: String
        get() = stateMachine.playerManager.key

    /**
     * Rearms all per-item dedupe state; without it, itemstarted, itemended and already-sent
     * progress values stay suppressed for the next item.
     */
    fun cleanup() {
        previousPosition = 0
        sentTimeWatchedEvents.clear()
        sentProgressionEvents.clear()
        sentBrandedContentEvents.clear()
        itemStartedTriggered = false
        productionStartedTriggered = false
        itemEndedTriggered = false
    }

    fun onAdCompleted() {
        sendSnowPlowEvent("advertended")
    }

    fun onAdPauseClicked() {
        sendSnowPlowEvent("advertpause")
    }

    fun onAdPlayClicked() {
        sendSnowPlowEvent("advertplay")
    }

    /**
     * Sends advertstarted, then itemstarted unless an earlier ad or content ready already sent it.
     */
    fun onAdReady() {
        onAdStarted()
        maybeTriggerItemStarted()
    }

    fun onAdStarted() {
        sendSnowPlowEvent("advertstarted")
    }

    fun onAdStateError() {
        sendSnowPlowEvent("adverterror")
    }

    fun onContentCompleted() {
        maybeTriggerItemEnded()
    }

    fun onContentPauseClicked() {
        sendSnowPlowEvent("itempause")
    }

    fun onContentPlayClicked() {
        sendSnowPlowEvent("itemplay")
    }

    /**
     * With a preroll, itemstarted has already gone out from onAdReady, so only productionstarted
     * fires here.
     */
    fun onContentReady() {
        maybeTriggerItemStarted()
        maybeTriggerProductionStarted()
    }

    fun onContentStateError() {
        sendSnowPlowEvent("itemerror")
    }

    fun onMuteClicked() {
        sendSnowPlowEvent("mute")
    }

    fun onProgressChanged(progress: Progress) {
        val progressSeconds = progress.positionInSeconds

        // Progress events are checked on every tick, before the one-second gate below.
        onProgressEvent(progress)

        // The time and branded checks run at most once per new whole second: from previousPosition
        // 4, a tick at 4 is skipped and one at 5 passes. After a seek back from 10 to 3 they stay
        // silent until second 11 is reached.
        if (previousPosition + 1 <= progressSeconds) {
            onTimeWatchedInterval(progress)
            onBrandedContentInterval(progressSeconds)
            previousPosition = progressSeconds
        }
    }

    fun onUnmuteClicked() {
        sendSnowPlowEvent("unmute")
    }

    /**
     * Records when an event was sent, creating the player's inner map on first use.
     */
    private fun addSnowPlowLogEntry(playerKey: String, eventName: String) {
        val now = Date().time
        val playerEventKey = "sp:$eventName"

        if (!logbook.containsKey(playerKey)) {
            logbook[playerKey] = hashMapOf()
        }

        logbook[playerKey]?.set(playerEventKey, now)
    }

    private fun maybeTriggerItemEnded() {
        if (!itemEndedTriggered) {
            itemEndedTriggered = true
            sendSnowPlowEvent("itemended")
        }
    }

    private fun maybeTriggerItemStarted() {
        if (!itemStartedTriggered) {
            itemStartedTriggered = true
            sendSnowPlowEvent("itemstarted")
        }
    }

    private fun maybeTriggerProductionStarted() {
        if (!productionStartedTriggered) {
            productionStartedTriggered = true
            sendSnowPlowEvent("productionstarted")
        }
    }

    private fun onBrandedContentInterval(progressSeconds: Int) {
        if (contentState.mediaSource?.isBrandedContent == true) {
            // Fires only when a tick lands exactly on 3, 5, 7, 10 or 15 s, each once per item; 10
            // becomes "branded-content-10-sec". A jump from 2 to 4 passes 3 without sending it.
            when (progressSeconds) {
                3, 5, 7, 10, 15 -> {
                    if (!sentBrandedContentEvents.contains(progressSeconds)) {
                        sentBrandedContentEvents.add(progressSeconds)
                        sendSnowPlowEvent(
                            "branded-content-{seconds}-sec".replace("{seconds}", progressSeconds.toString())
                        )
                    }
                }
            }
        }
    }

    private fun onProgressEvent(progress: Progress) {
        val state = contentState

        // Live sources send no progress events; a null media source counts as not live.
        if (state.mediaSource?.isLive != true) {
            val percentage = progress.tenthPercentPlayback
            // Zero never counts and each distinct value is sent once per item; the event name is
            // always "progress", so the value itself is not passed along.
            if (percentage != 0 && !sentProgressionEvents.contains(percentage)) {
                sentProgressionEvents.add(percentage)
                sendSnowPlowEvent("progress")
            }
        }
    }

    private fun onTimeWatchedInterval(progress: Progress) {
        val tenths = progress.positionInTenthSeconds
        // Same once-per-value rule, keyed on position in tenths of a second, with zero excluded.
        if (tenths != 0 && !sentTimeWatchedEvents.contains(tenths)) {
            sentTimeWatchedEvents.add(tenths)
            sendSnowPlowEvent("time-watched-interval-elapsed")
        }
    }

    /**
     * Both gates must pass, analytics enabled on the media source and a non-null label from
     * SPEventFactory; otherwise the event is dropped silently.
     */
    private fun sendSnowPlowEvent(eventName: String) {
        val contentState = contentState
        if (contentState.mediaSource?.isAnalyticsEnabled == true) {
            val label = SPEventFactory.createEventLabel(contentState)

            label?.let {
                val properties = SPEventFactory.createEventContext(playerKey, eventName, contentState)
                sendSnowPlowEvent(playerKey, eventName, label, properties)
            }
        }
    }

    private fun sendSnowPlowEvent(
        playerKey: String,
        eventName: String,
        label: String,
        properties: HashMap<String, Any?>
    ) {
        val logAnalytics = MCDPGConfiguration.logAnalyticsEvents
        val snowplowEnabled = MCDPGConfiguration.snowplowEnabled

        // With Snowplow disabled globally, nothing is logged, recorded or sent.
        if (snowplowEnabled) {
            if (logAnalytics) {
                log(
                    "TrackingManager",
                    "Send Event (\"$eventName\") with label: \"${label}\" and with properties: $properties"
                )
                log("TrackingManager", "logbook: $logbook")
            }

            // The logbook is updated after the debug log, so the printed logbook does not yet
            // include this event.
            addSnowPlowLogEntry(playerKey, eventName)

            // The same name, label and context go to the state machine and to TrackerEvents under
            // category "mc player video".
            stateMachine.onAnalyticsEvent(
                AnalyticsEvent().apply {
                    tracker = "snowplow"
                    eventCategory = "mc player video"
                    this.eventName = eventName
                    eventLabel = label
                    context = properties
                }
            )

            TrackerEvents.sendEvent(
                "mc player video", eventName, label, null, null,
                TrackerEvents.buildContexts(properties)
            )
        }
    }

    fun sendSnowplowError(playerkey: String, properties: HashMap<String, Any>, error: String) {
    }
}
