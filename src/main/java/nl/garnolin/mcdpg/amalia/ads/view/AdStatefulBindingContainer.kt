package nl.garnolin.mcdpg.amalia.ads.view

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
 * Binding container implementation for a ViewDataBinding that listens to player state changes.
 *
 * On initialisation of a view it will inflate its specific layout in a nested container.
 */
public open class AdStatefulBindingContainer<BindingType : ViewDataBinding> : AdBindingContainer<BindingType>,
  StateMachine.StateListener {

  /**
   * Every listener callback here is a no-op, so subclasses override only the events they need.
   * This class does not override layout(), so a subclass must, or construction throws
   * NotImplementedError.
   */
  public constructor(context: Context) : super(context)

  public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  /**
   * Callback for when an error has occurred in the player.
   * @param amaliaException exception with description of the error
   */
  override fun onError(amaliaException: AmaliaException) { }

  /**
   * Callback for when the progress of the current player manager is changed.
   * @param progress    progress object with new information
   */
  override fun onProgressChanged(progress: Progress) { }

  /**
   * Callback for when the state of the player has changed.
   * @param state          state object which is now active
   */
  override fun onStateChanged(state: ContentState) { }

  /**
   * Callback for when the UI state has changed.
   * @param uiState          state object describing the UI state
   */
  override fun onUiStateChanged(uiState: UIState) { }

  /**
   * Callback for when the video format has changed.
   * @param videoFormat new video format being played
   */
  override fun onVideoFormatChanged(videoFormat: VideoFormat) { }

  /**
   * Callback for user interaction.
   * @param control  the control that was clicked
   */
  override fun onControlClicked(control: Control) { }

  /**
   * Callback for advertisement progress changes.
   * @param progress   new progress of the ad
   */
  override fun onAdProgressChanged(progress: Progress) { }

  /**
   * Callback for advertisement state changes.
   * @param adState new state of the ad
   */
  override fun onAdStateChanged(adState: AdState) { }

  /**
   * Callback on analytics event.
   * @param event analytics event
   */
  override fun onAnalyticsEvent(event: AnalyticsEvent) { }

  /**
   * Callback for when the application entered the foreground on the device.
   */
  override fun onAppEnteredForeground() { }

  /**
   * Callback for when the application entered the background on the device.
   */
  override fun onAppEnteredBackground() { }
}
