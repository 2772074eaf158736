/*
 * Declares the events the player UI sends to React Native, each carrying its JS event name, a
 * ViewId target and a BridgeParameter payload. Implementations come from
 * EventInvocationHandler.createProxy, which emits an event for each call. buildConstants exposes
 * the same names to React Native as a map from event name to registrationName.
 */
package rn.events

import com.facebook.react.common.MapBuilder
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.video.ui.rn.annotation.BridgeParameter
import nl.garnolin.mcdpg.video.ui.rn.annotation.EventName
import nl.garnolin.mcdpg.video.ui.rn.annotation.ViewId

interface MCDPGEventNames {
    @EventName(name = "onVideoFormatChanged")
    fun onVideoFormatChanged(
        @ViewId id: Int,
        @BridgeParameter("data")
        data: VideoFormat
    )

    @EventName(name = "onControlClicked")
    fun onControlClicked(
        @ViewId id: Int,
        @BridgeParameter("data")
        data: Control
    )

    @EventName(name = "onProgress")
    fun onProgress(
        @ViewId id: Int,
        @BridgeParameter("data")
        data: Progress
    )

    @EventName(name = "onAnalyticsEvent")
    fun onAnalyticsEvent(
        @ViewId id: Int,
        @BridgeParameter("data")
        data: AnalyticsEvent
    )

    @EventName(name = "onStateChanged")
    fun onStateChanged(
        @ViewId id: Int,
        @BridgeParameter("data")
        data: ContentState
    )

    companion object EventConstants {
        fun buildConstants(): Map<String, Any> {
            val mapBuilder = MapBuilder.builder<String, Any>()
            // Reflects over the interface's public methods and skips those without EventName, so a
            // new annotated method is registered with no other change.
            MCDPGEventNames::class.java.methods.forEach { method ->
                method.getAnnotation(EventName::class.java)?.let {
                    // For example, onProgress maps to registrationName "onProgress", the same name
                    // EventInvocationHandler emits.
                    mapBuilder.put(it.name, MapBuilder.of("registrationName", it.name))
                }
            }
            return mapBuilder.build()
        }
    }
}
