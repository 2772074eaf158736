/*
 * Drives Gemius CIM tracking for one item and mirrors each CIM event to the StateMachine as an
 * AnalyticsEvent. onReady is sent when production info arrives. onPlay is sent once, when the ad
 * or content becomes ready. If readiness comes before the info, a pending flag holds onPlay back
 * until onProductionInfoAvailable. Call cleanup between items.
 */
package nl.garnolin.mcdpg.amalia.tracking.cim

import app.analytics.gemius.GemiusCimHandler

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine

internal class CIMTrackingManager(val stateMachine: StateMachine) {

    var readyProductionInfo: ProductionInfo? = null
    var itemStartedTriggered = false

    /**
     * Set when the item became ready before its production info arrived.
     */
    private var itemReadyPending = false

    /**
     * A null cimEnabled counts as disabled, while a null autoPromo counts as not a promo, so
     * tracking still runs.
     */
    private fun isCimEnabled(info: ProductionInfo) = MCDPGConfiguration.cimEnabled == true && info.autoPromo != true

    private fun maybeTriggerItemStarted() {
        if (!itemStartedTriggered) {
            // Without production info, onPlay waits for onProductionInfoAvailable.
            val info = readyProductionInfo
            if (info == null) {
                itemReadyPending = true
                return
            }
            // The flag is set before the enabled check in sendEvent. With CIM off, onPlay is
            // marked done and is not retried for this item.
            itemStartedTriggered = true
            sendEvent("onPlay", info)
        }
    }

    /**
     * For example, "My Show Title" becomes "My_Show_Title".
     */
    private fun normalise(value: String) = value.replace(" ", "_")

    private fun onPlay(info: ProductionInfo) {
        val autoPlay = info.options.autoPlay
        val id = info.id
        if (MCDPGConfiguration.logAnalyticsEvents == true) {
            log("[CIMTrackingManager] Cim: onPlay")
        }
        GemiusCimHandler.startPlayback(id, autoPlay = autoPlay ?: false)

        stateMachine.onAnalyticsEvent(
            AnalyticsEvent().apply {
                tracker = "cim"
                eventCategory = "mc player video"
                eventName = "OnPlay"
                eventLabel = "CIM:onPlay"
                context = info.toMap()
            }
        )
    }

    private fun onReady(info: ProductionInfo) {
        val id = info.id
        // Whole seconds, with the remainder dropped: 90,500 ms gives 90.
        val duration = (info.durationMs / 1000).toInt()
        val title = normalise(info.title)
        val live = info.live

        if (MCDPGConfiguration.logAnalyticsEvents == true) {
            log("[CIMTrackingManager] Cim: onReady")
        }
        GemiusCimHandler.startProgram(id, duration, title, live = live)

        stateMachine.onAnalyticsEvent(
            AnalyticsEvent().apply {
                tracker = "cim"
                eventCategory = "mc player video"
                eventName = "OnReady"
                eventLabel = "CIM:OnReady"
                context = info.toMap()
            }
        )
    }

    /**
     * Does nothing when CIM is disabled for this info, and ignores event names other than
     * "onReady" and "onPlay".
     */
    private fun sendEvent(eventName: String, info: ProductionInfo) {
        val cimEnabled = isCimEnabled(info)
        if (cimEnabled) {
            if (eventName == "onReady") {
                onReady(info)
            } else if (eventName == "onPlay") {
                onPlay(info)
            }
        }
    }

    fun onAdReady() {
        maybeTriggerItemStarted()
    }

    fun onContentReady() {
        maybeTriggerItemStarted()
    }

    fun onProductionInfoAvailable(productionInfo: ProductionInfo) {
        readyProductionInfo = productionInfo
        // No flag guards this call, so onReady goes out each time info is delivered.
        sendEvent("onReady", productionInfo)
        // Trace: onContentReady with no info sets the pending flag. When info arrives, onReady is
        // sent first, then onPlay.
        if (itemReadyPending) {
            itemReadyPending = false
            maybeTriggerItemStarted()
        }
    }

    fun cleanup() {
        // The flags and readyProductionInfo are reset, so the next item waits for its own info.
        itemStartedTriggered = false
        itemReadyPending = false
        readyProductionInfo = null
    }
}
