/*
 * Full-screen podcast player dialog bound to a pooled player, looked up by a key that createArgs
 * sets to the source's unique identifier. When its view is created it marks itself as showing,
 * sends notification taps to the landing activity, prepares or resumes the player, wires the
 * seekbar and skip buttons, and slides the content up from below the screen. StateListener
 * callbacks then drive the UI: onStateChanged refreshes metadata once per clip, then progress, the
 * play button and the loader, and dismisses the dialog on completion. A MotionLayout swipe that
 * reaches its end, or completes past 80%, also dismisses it. The companion's isShowing flag is
 * shared with the landing activity so that it does not open a second dialog.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.dialog

import android.app.AlertDialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation

import androidx.constraintlayout.motion.widget.MotionLayout

import kotlin.math.max

import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.exception.toHumanReadable
import nl.garnolin.mcdpg.amalia.core.ext.toHHmSS
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.subtitle
import nl.garnolin.mcdpg.amalia.core.mediasource.types.title
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.amalia.core.ui.ControlsClickListener
import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.podcast.ui.activity.MCDPGPodcastNotificationLandingActivity
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgDialogPodcastBinding
import nl.garnolin.mcdpg.amalia.podcast.ui.miniplayer.MCDPGPodcastMiniPlayerManager
import nl.garnolin.mcdpg.amalia.podcast.ui.view.getControlIcon
import nl.garnolin.mcdpg.amalia.ui.dialog.MCDPGBaseDialog
import nl.garnolin.mcdpg.amalia.ui.ext.loadBlurredUrl
import nl.garnolin.mcdpg.amalia.ui.ext.loadUrl
import nl.garnolin.mcdpg.amalia.ui.seekbar.MCDPGSeekbar
import nl.garnolin.mcdpg.amalia.ui.seekbar.OnSeekChangeListener
import nl.garnolin.mcdpg.amalia.ui.seekbar.SeekParams

/**
 * Configuration argument keys and default values.
 *
 * [ARG_PLAYER_KEY] The identifier of the player in [PlayerManagerPool].
 * [createArgs] sets it to [AudioMediaSource.uniqueIdentifier].
 *
 * [ARG_PODCAST_SOURCE] The podcast that should be played in this dialog.
 *
 * [DEFAULT_PLAYER_KEY] The player key used when no [ARG_PLAYER_KEY] is given.
 */
public class MCDPGPodcastDialog : MCDPGBaseDialog<McdpgDialogPodcastBinding>(R.layout.mcdpg_dialog_podcast),
    StateMachine.StateListener {

    /**
     * Identifier of the clip whose metadata is on screen, compared in onStateChanged so that
     * images and titles are rebound only when the clip changes.
     */
    private var currentClipId = ""
    /**
     * Last MotionLayout transition progress, read when the transition completes to decide whether
     * the swipe went far enough to dismiss.
     */
    private var lastProgress = 0f
    /**
     * True when the pool held no player for playerKey at setup time; written in setupPlayer.
     */
    private var isFresh = true

    /**
     * Falls back to DEFAULT_PLAYER_KEY when the arguments lack ARG_PLAYER_KEY; requireArguments
     * throws if no bundle was set, so instances come from newInstance.
     */
    private val playerKey: String
        get() = requireArguments().getString(ARG_PLAYER_KEY, DEFAULT_PLAYER_KEY)

    /**
     * Looked up on each call rather than cached, passing this fragment along with the key.
     */
    private fun getPlayerManager(): PlayerManager {
        return PlayerManagerPool.getPlayer(this, playerKey)
    }

    /**
     * error() throws IllegalStateException when the argument is missing or is not an
     * AudioMediaSource.
     */
    private val mediaSource: AudioMediaSource
        get() = (requireArguments().getSerializable(ARG_PODCAST_SOURCE) as? AudioMediaSource)
            ?: error("provided source is not an AudioSource")

    private fun prepareSource() {
        val playerManager = getPlayerManager()
        val source = mediaSource
        // Set before setSource, so the player starts on its own and keeps playing in the
        // background once the source loads.
        source.playbackOptions.autoPlay = true // force auto play
        source.controlOptions.backgroundPlayback = true
        playerManager.setSource(source)
    }

    private fun setupNotificationIntent() {
        // Replaces the global notification intent creator, so tapping the notification opens the
        // landing activity, which reopens this dialog; a null context yields a null intent.
        AmaliaRouter.notificationIntentCreator = {
            it?.let { context -> MCDPGPodcastNotificationLandingActivity.createIntent(context) }
        }
    }

    private fun setupPlayer() {
        // A player already in the pool for this key is reused. If it is not prepared it gets the
        // source again; otherwise it simply resumes playing.
        isFresh = !PlayerManagerPool.containsPlayer(playerKey)
        if (isFresh) {
            prepareSource()
        } else {
            if (!getPlayerManager().contentState.isPrepared) {
                prepareSource()
            } else {
                getPlayerManager().play()
            }
        }
        // The listener is added last, after the source is set, and removed again in onDestroy.
        setupMiniPlayerManager()
        getPlayerManager().addStateListener(this)
    }

    private fun setupMiniPlayerManager() {
        // Points the mini player at the same pooled player as this dialog.
        MCDPGPodcastMiniPlayerManager.playerKey = playerKey
    }

    /**
     * True while the user drags the seekbar; onProgressChanged skips updates then, so player ticks
     * do not move the thumb under the finger.
     */
    private var isTrackingSeekbar = false
    private fun setupControls() {
        B.seekbar.setOnSeekChangeListener(
            object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    if (seekParams.fromUser) {
                        // During a drag only the position label follows the thumb; the actual seek
                        // happens on release.
                        B.position.text = seekParams.progress.toHHmSS()
                    }
                }

                override fun onStartTrackingTouch(seekBar: MCDPGSeekbar) {
                    isTrackingSeekbar = true
                }

                override fun onStopTrackingTouch(seekBar: MCDPGSeekbar) {
                    // Seeking and then playing means that releasing the thumb always resumes
                    // playback, even if playback was paused before.
                    getPlayerManager().seek(seekBar.progress)
                    getPlayerManager().play()
                    isTrackingSeekbar = false
                }
            },
        )
        // Rewind and forward each jump by 10 seconds.
        B.rewind.setOnClickListener { getPlayerManager().rewind(REWIND_MS) }
        B.forward.setOnClickListener { getPlayerManager().forward(FORWARD_MS) }
    }

    override fun onProgressChanged(progress: Progress) {
        if (!isTrackingSeekbar) {
            B.seekbar.max = progress.duration
            B.seekbar.progress = progress.position
            // bufferedProgress is scaled by the duration, so it is treated as a fraction: 0.5 of
            // 120000 gives a secondary progress of 60000.
            B.seekbar.secondaryProgress = (progress.bufferedProgress * progress.duration)

            B.position.text = progress.position.toHHmSS()

            // sometimes duration can be 0 which would result in a negative remaining time
            val remainingTime = max(progress.duration - progress.position, 0L)
            // With a duration of 125000 ms and a position of 5000 ms, the remaining 120000 ms is
            // shown with a leading minus sign, while 800 ms is shown without one.
            if (remainingTime < 1_000L) {
                // no minus sign below one second
                B.duration.text = remainingTime.toHHmSS()
            } else {
                B.duration.text = "-${remainingTime.toHHmSS()}"
            }
        }
    }

    /**
     * Loads the image into both the thumbnail and a blurred background, and shows the subtitle
     * view only when the source has a subtitle.
     */
    private fun handleMetaData(source: AudioMediaSource) {
        source.getImageUrl()?.let {
            B.thumbnail.loadUrl(it)
            B.background.loadBlurredUrl(it)
        }
        B.title.text = source.title
        source.subtitle?.let {
            B.subtitle.visibility = View.VISIBLE
            B.subtitle.text = it
        }
    }

    override fun onStateChanged(state: ContentState) {
        val source = state.mediaSource as? AudioMediaSource
        // Metadata is redrawn only when it is available and belongs to a new clip, so repeated
        // state updates for the same clip do not reload images.
        if (source?.isMetaDataAvailable() == true && source.uniqueIdentifier != currentClipId) {
            currentClipId = source.uniqueIdentifier
            handleMetaData(source)
        }
        // Goes through the same path as the progress callback, so the seekbar drag guard still
        // applies.
        onProgressChanged(state.progress)
        handlePlayButtonState(state)
        handleLoaderState(state)

        if (state is ContentState.Completed) {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before player setup so the landing activity sees the dialog as open; cleared again
        // in forceDismiss and onDestroy.
        isShowing = true
        setupNotificationIntent()
        setupPlayer()
        setupControls()
        setupMotionTransitionListener()
        startEnterAnimation()
    }

    override fun forceDismiss() {
        isShowing = false
        super.forceDismiss()
    }

    private fun setupMotionTransitionListener() {
        B.content.setTransitionListener(
            object : MotionLayout.TransitionListener {
                override fun onTransitionChange(
                    motionLayout: MotionLayout,
                    startId: Int,
                    endId: Int,
                    progress: Float,
                ) {
                    // Stored for onTransitionCompleted, which receives no progress value of its
                    // own.
                    lastProgress = progress
                    if (progress >= 1f) {
                        dismiss()
                    }
                }

                override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                    // A transition that completes after passing 0.8 counts as a swipe away:
                    // releasing at 0.85 dismisses, releasing at 0.5 does not.
                    if (lastProgress > PROGRESS_80_PERC) {
                        dismiss()
                    }
                }

                override fun onTransitionTrigger(
                    motionLayout: MotionLayout,
                    triggerId: Int,
                    positive: Boolean,
                    progress: Float,
                ) {
                    // do nothing
                }

                override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
                    // do nothing
                }
            },
        )
    }

    private fun startEnterAnimation() {
        // slide in from below the screen, using the actual screen height
        val height = Resources.getSystem().displayMetrics.heightPixels
        val anim = TranslateAnimation(0f, 0f, height.toFloat(), 0f)
        anim.duration = ENTER_ANIMATION_MS
        anim.setInterpolator(requireContext(), android.R.interpolator.accelerate_decelerate)
        B.content.startAnimation(anim)
    }

    private fun handlePlayButtonState(state: ContentState) {
        if (state is ContentState.Ready) {
            // The icon changes only in the Ready state; other states keep the previous icon.
            B.playPause.setImageResource(getControlIcon(state))
        }
        // The listener is replaced on every state change, so a click acts on the isPlaying value
        // of the latest state.
        B.playPause.setOnClickListener {
            if (state.isPlaying) {
                getPlayerManager().pause()
            } else {
                getPlayerManager().play()
            }
        }
    }

    /**
     * The loader is visible while idle and unprepared, buffering or fetching, and hidden in every
     * other state.
     */
    private fun handleLoaderState(contentState: ContentState) {
        when (contentState) {
            is ContentState.Idle -> {
                if (!contentState.isPrepared) {
                    B.progressContainer.visibility = View.VISIBLE
                    B.progress.visibility = View.VISIBLE
                } else {
                    B.progressContainer.visibility = View.GONE
                    B.progress.visibility = View.GONE
                }
            }

            is ContentState.Buffering, is ContentState.Fetching -> {
                B.progressContainer.visibility = View.VISIBLE
                B.progress.visibility = View.VISIBLE
            }

            else -> {
                B.progressContainer.visibility = View.GONE
                B.progress.visibility = View.GONE
            }
        }
    }

    override fun onControlClicked(control: Control) {
        when (control) {
            // Only the notification dismiss control is handled, and it closes this dialog; other
            // controls are ignored.
            ControlsClickListener.CONTROL_NOTIFICATION_DISMISS -> dismiss()
        }
    }

    override fun onError(amaliaException: AmaliaException) {
        val props = amaliaException.toHumanReadable()
        // The exception is turned into a title, a message and button text; dismissing the alert
        // also closes this dialog.
        val errorDialog = AlertDialog.Builder(context).setTitle(props.errorCodeDescription)
            .setMessage(props.message)
            .setNeutralButton(props.errorButton, null)
            .create()
        errorDialog.setOnDismissListener { dismiss() }
        errorDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so it is in place when the dialog window is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.PodcastTheme_Fullscreen)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        isShowing = false
        // Stops player callbacks from reaching a destroyed fragment and its binding.
        getPlayerManager().removeStateListener(this)
    }

    /**
     * The remaining StateListener callbacks are not used by this dialog and are left empty.
     */
    override fun onAdProgressChanged(progress: Progress) {
    }

    override fun onAdStateChanged(adState: AdState) {
    }

    override fun onAnalyticsEvent(event: AnalyticsEvent) {
    }

    override fun onAppEnteredBackground() {
    }

    override fun onAppEnteredForeground() {
    }

    override fun onUiStateChanged(uiState: UIState) {
    }

    override fun onVideoFormatChanged(videoFormat: VideoFormat) {
    }

    public companion object {

        /**
         * Creates an arguments bundle meant for the dialog which still needs to be created.
         */
        public fun createArgs(source: AudioMediaSource): Bundle {
            val args = Bundle()
            // Keying the player by the source's unique identifier gives each source its own pooled
            // player.
            args.putString(ARG_PLAYER_KEY, source.uniqueIdentifier)
            args.putSerializable(ARG_PODCAST_SOURCE, source)
            return args
        }

        /**
         * Process-wide flag that the landing activity reads to avoid stacking dialogs.
         */
        public var isShowing = false

        public fun createArgsForActivePlayer(): Bundle? {
            // Null when there is no active player or its source is not audio; the landing activity
            // then finishes.
            return (PlayerManagerPool.activePlayer?.contentState?.mediaSource as? AudioMediaSource)
                ?.let(::createArgs)
        }

        /**
         * Factory method for creating new instances of this fragment using the provided parameters.
         *
         * @param args Use [createArgs] to create them.
         * @return A MCDPGPodcastDialog instance.
         */
        public fun newInstance(args: Bundle): MCDPGPodcastDialog {
            val fragment = MCDPGPodcastDialog()
            fragment.arguments = args
            return fragment
        }

        public const val ARG_PLAYER_KEY: String = "ARG_PLAYER_KEY"

        public const val ARG_PODCAST_SOURCE: String = "ARG_PODCAST_SOURCE"

        public const val DEFAULT_PLAYER_KEY: String = "PodcastPlayer"

        /**
         * Duration of the slide-in from below the screen.
         */
        public const val ENTER_ANIMATION_MS: Long = 300L

        public const val REWIND_MS: Long = 10_000L

        public const val FORWARD_MS: Long = 10_000L

        /**
         * Swipe progress that a completed transition must exceed to dismiss the dialog.
         */
        private const val PROGRESS_80_PERC = 0.8f
    }
}
