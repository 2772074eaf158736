/*
 * Runs one app-wide podcast mini player. bind builds a container and view inside the activity's
 * content view, and the playerKey setter fetches a PlayerManager from the pool and registers this
 * object as its state listener. update runs after either step and only acts once a container
 * exists, wiring the touch handling and placing the view. Content state changes show or hide the
 * view. Dragging left fades the view and the player volume together, releasing past the threshold
 * releases the player, and a tap opens the podcast dialog.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.miniplayer

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Point
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import androidx.annotation.DimenRes
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import kotlin.math.abs
import nl.garnolin.mcdpg.amalia.core.core.model.AnalyticsEvent
import nl.garnolin.mcdpg.amalia.core.core.model.Control
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.setChildView
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.AdState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.podcast.ui.dialog.MCDPGPodcastDialog

@SuppressLint("ClickableViewAccessibility")
object MCDPGPodcastMiniPlayerManager : StateMachine.StateListener {

    var playerKey: String = ""
        set(value) {
            field = value
            // Moves the state listener from the old manager to the pooled one for this key and
            // refreshes the view.
            setPlayerManager(PlayerManagerPool.getPlayer(this, value))
        }

    /**
     * Fraction of the host width that a left drag must exceed to dismiss; with the default width
     * of 720 the threshold is 360 pixels, and that same distance drives alpha and volume toward
     * zero.
     */
    private var dismissWidthPercentage = .5f
    internal var miniPlayerHostViewWidth = DEFAULT_MINI_PLAYER_WIDTH
    /**
     * Held weakly so this singleton does not keep a destroyed activity or its views alive; each
     * reader returns early once a reference is cleared.
     */
    private var activityWeakReference: WeakReference<AppCompatActivity>? = null
    private var miniPlayerView: WeakReference<MCDPGPodcastMiniPlayerView>? = null
    private var miniPlayerContainer: WeakReference<FrameLayout>? = null
    private var playerManager: PlayerManager? = null
    /**
     * Last alpha set by a drag, kept so the volume ramp on release starts from that level.
     */
    private var currentAlpha = 1f
    /**
     * Offset between the finger's raw X and the view's translation at touch down, so the view
     * follows the finger without jumping.
     */
    private var dX = 0f
    /**
     * Tells a tap from a drag when the finger lifts.
     */
    private var hasMoved = false
    private var consumed = false

    fun bind(
        activity: AppCompatActivity,
        margin: Point = Point(
            getPixelSize(activity, R.dimen.podcast_miniplayer_marginRight),
            getPixelSize(activity, R.dimen.podcast_miniplayer_marginBottom)
        )
    ) {
        val miniPlayerView =
            MCDPGPodcastMiniPlayerView(activity, null)

        val contentView =
            activity.findViewById<View>(android.R.id.content) as ViewGroup
        val miniPlayerContainer = FrameLayout(activity)
        val params = LayoutParams(1, 1)
        miniPlayerContainer.id = R.id.podcast_container
        params.gravity = Gravity.RIGHT or Gravity.BOTTOM
        miniPlayerContainer.layoutParams = params
        miniPlayerView.container = miniPlayerContainer
        miniPlayerView.setCustomMargin(margin)

        // Runs before the container is added; subtracting the right margin gives the width that
        // the drag math uses.
        measureMiniPlayerHostWidth(contentView, margin.x)
        // Containers carrying the podcast id from an earlier bind are removed before the new one
        // is added.
        for (i in 0 until contentView.childCount) {
            val child = contentView.getChildAt(i)
            if (child != null && child.id == R.id.podcast_container) {
                contentView.removeViewAt(i)
            }
        }

        contentView.addView(miniPlayerContainer)

        activityWeakReference = WeakReference(activity)
        this.miniPlayerContainer = WeakReference(miniPlayerContainer)
        this.miniPlayerView = WeakReference(miniPlayerView)
        // Attaches the touch listener and places the view now that both references are set.
        update()
    }

    private fun getPixelSize(activity: AppCompatActivity, @DimenRes id: Int): Int {
        return activity.resources.getDimensionPixelSize(id)
    }

    private fun measureMiniPlayerHostWidth(contentView: ViewGroup, rightMargin: Int) {
        // A width of zero means layout has not run yet, so the listener below waits for a pass
        // with a width; for example, a content width of 1080 with a right margin of 32 gives 1048.
        if (contentView.measuredWidth > 0) {
            miniPlayerHostViewWidth = contentView.measuredWidth - rightMargin
            return
        }

        contentView.addOnLayoutChangeListener(
            MiniPlayerHostLayoutListener { width ->
                miniPlayerHostViewWidth = width - rightMargin
            }
        )
    }

    private fun onClickMiniPlayer() {
        val activity = activityWeakReference?.get() ?: return
        // Only audio sources open the dialog, and the clip's unique identifier becomes the
        // fragment tag.
        val clip = (playerManager?.src as? AudioMediaSource) ?: return

        val dialog =
            MCDPGPodcastDialog.newInstance(
                MCDPGPodcastDialog.createArgs(
                    clip
                )
            )
        dialog.show(activity.supportFragmentManager, clip.uniqueIdentifier)
    }

    private fun setPlayerManager(newPlayerManager: PlayerManager?) {
        // Removing from the old manager first keeps a replaced player's events out of this
        // listener; a null manager leaves no listener registered.
        playerManager?.removeStateListener(this)
        playerManager = newPlayerManager
        playerManager?.addStateListener(this)
        update()
    }

    private fun setupTouchListener(containerView: View) {
        containerView.setOnTouchListener { view, event ->
            var calculatedRawX: Float

            // Masking strips the pointer index bits before comparing with the action constants.
            when (event.action.and(MotionEvent.ACTION_MASK)) {
                MotionEvent.ACTION_DOWN -> {
                    dX = event.rawX - view.translationX
                    consumed = false
                    hasMoved = false
                }

                MotionEvent.ACTION_MOVE -> {

                    calculatedRawX = event.rawX - dX

                    view.translationX = calculatedRawX

                    // Movement under 5 pixels either way still counts as a tap.
                    if (view.translationX > 5.0 || view.translationX < -5.0) {
                        hasMoved = true
                        consumed = true
                    }

                    // Only leftward drags fade, and a rightward drag snaps back to zero. With a
                    // host width of 720 the threshold is 360, so a translation of -180 gives alpha
                    // and volume 1 - 180/360 = 0.5.
                    if (view.translationX < 0) {

                        val alphaPercentage =
                            1 - abs(view.translationX) / (miniPlayerHostViewWidth * dismissWidthPercentage)
                        playerManager?.setVolume(alphaPercentage, false)

                        view.alpha = alphaPercentage
                        currentAlpha = alphaPercentage
                    } else {
                        view.translationX = 0f
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                        // A cancelled gesture only restores the view and the volume.
                    } else if (!hasMoved) {
                        onClickMiniPlayer()
                    } else if (abs(view.translationX) >
                        miniPlayerHostViewWidth * dismissWidthPercentage
                    ) {
                        // Releasing beyond the threshold releases the player, and the view still
                        // animates back below.
                        playerManager?.release()
                    }

                    val animationDurationInMillis =
                        view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

                    view.animate()
                        .alpha(1f)
                        .setDuration(animationDurationInMillis)
                        .start()

                    view.animate()
                        .translationX(0f)
                        .setDuration(animationDurationInMillis)
                        .start()

                    // The volume ramps from the last drag alpha back to full over the same short
                    // duration as the view animations.
                    ValueAnimator.ofFloat(currentAlpha, 1f).setDuration(
                        animationDurationInMillis
                    ).let { valueAnimator ->
                        valueAnimator.addUpdateListener { animator ->
                            val scale = animator.animatedValue as Float
                            playerManager?.setVolume(scale, false)
                        }
                        valueAnimator.start()
                    }

                    // Reset so that the next tap's ramp starts at full volume.
                    currentAlpha = 1f
                }
            }
            // Returning true consumes every event, so the container receives the whole gesture.
            true
        }
    }

    private fun update() {
        // The touch listener is attached even when the view reference is cleared, but the view is
        // only placed while it still exists.
        val container = miniPlayerContainer?.get() ?: return
        setupTouchListener(container)
        val view = miniPlayerView?.get() ?: return
        container.setChildView(view)
    }

    fun updateMargin(margin: Point) {
        val view = miniPlayerView?.get() ?: return
        view.animateMargin(margin)
    }

    // StateListener..

    override fun onStateChanged(state: ContentState) {
        val view = miniPlayerView?.get() ?: return

        // Idle, Completed and Error hide the view and every other state shows it; in both cases
        // the state is then passed to the view.
        when (state) {
            is ContentState.Idle,
            is ContentState.Completed,
            is ContentState.Error -> {
                view.hide()
            }
            else -> {
                view.show()
            }
        }

        view.onStateChanged(state)
    }

    override fun onControlClicked(control: Control) {
        // Not needed for mini player.
    }

    override fun onProgressChanged(progress: Progress) {}

    override fun onError(amaliaException: AmaliaException) {}

    override fun onVideoFormatChanged(videoFormat: VideoFormat) {}

    override fun onAnalyticsEvent(event: AnalyticsEvent) {}

    override fun onAdStateChanged(adState: AdState) {}

    override fun onAdProgressChanged(progress: Progress) {}

    override fun onAppEnteredBackground() {}

    override fun onAppEnteredForeground() {}

    override fun onUiStateChanged(uiState: UIState) {}

    @SuppressLint("Range")
    class MiniPlayerHostLayoutListener(
        private val onWidthChangeListener: (width: Int) -> Unit
    ) : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Passes with no width are skipped and the listener stays. The first pass with a width
            // reports it once, then unregisters.
            if (right <= left) {
                return
            } else {
                // The width is right minus left, and the host-width callbacks subtract the right
                // margin from it.
                onWidthChangeListener(right - left)
                v.removeOnLayoutChangeListener(this)
            }
        }
    }

    private const val MAX_SCALE_FACTOR = 5.0
    /**
     * Serves as the host width until a measurement replaces it.
     */
    private const val DEFAULT_MINI_PLAYER_WIDTH = 720
}
