package nl.garnolin.mcdpg.amalia.core.player

import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat

/** A state listener that records what the player reports. */
internal class Recorder(
    val states: MutableList<String> = mutableListOf(),
    val progress: MutableList<Progress> = mutableListOf(),
    val errors: MutableList<AmaliaException> = mutableListOf(),
    val events: MutableList<AnalyticsEvent> = mutableListOf(),
    val appEvents: MutableList<String> = mutableListOf(),
) : StateMachine.StateListener {
    override fun onStateChanged(currentState: ContentState) { states.add(currentState.type) }
    override fun onProgressChanged(progress: Progress) { this.progress.add(progress) }
    override fun onError(amaliaException: AmaliaException) { errors.add(amaliaException) }
    override fun onAnalyticsEvent(analyticsEvent: AnalyticsEvent) { events.add(analyticsEvent) }
    override fun onAdProgressChanged(progress: Progress) {}
    override fun onAdStateChanged(adState: AdState) {}
    override fun onAppEnteredBackground() { appEvents.add("background") }
    override fun onAppEnteredForeground() { appEvents.add("foreground") }
    override fun onControlClicked(control: Control) {}
    override fun onUiStateChanged(uiState: UIState) {}
    override fun onVideoFormatChanged(videoFormat: VideoFormat) {}
}
