/*
 * Makes a BindingContainer that is also a StateMachine.StateListener. Every listener callback has
 * an empty body, so subclasses override only the state, progress, ad, control, error, analytics,
 * lifecycle or video-format events they need.
 */
package nl.garnolin.mcdpg.amalia.ui.container

import android.content.Context
import android.util.AttributeSet

import androidx.databinding.ViewDataBinding

import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat

/**
 * BindingContainer inflates in its init block. As a result, layout() and onBindingReady() run
 * before this class's and any subclass's own property initializers, so their overrides must not
 * rely on subclass fields.
 */
open class MCDPGStatefulBindingContainer<BindingType : ViewDataBinding> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BindingContainer<BindingType>(context, attrs, defStyleAttr),
    StateMachine.StateListener {

    /**
     * Ad progress has its own callback, separate from onProgressChanged. Both are no-ops here.
     */
    override fun onAdProgressChanged(progress: Progress) {

    }

    override fun onAdStateChanged(adState: AdState) {

    }

    override fun onAnalyticsEvent(event: AnalyticsEvent) {

    }

    /**
     * The app background and foreground callbacks are also no-ops, so a subclass that pauses work
     * must override both.
     */
    override fun onAppEnteredBackground() {

    }

    override fun onAppEnteredForeground() {

    }

    override fun onControlClicked(control: Control) {

    }

    override fun onError(amaliaException: AmaliaException) {

    }

    override fun onProgressChanged(progress: Progress) {

    }

    override fun onStateChanged(state: ContentState) {

    }

    override fun onUiStateChanged(uiState: UIState) {

    }

    override fun onVideoFormatChanged(videoFormat: VideoFormat) {
    }
}
