/*
 * Hosts a floating picture-in-picture video in the bottom-right corner of an activity's content
 * view, kept as a process-wide singleton. bind puts a fresh hidden container into the content
 * view. start creates a PipVideoView bound to the pool's active player, then calls show. show
 * sizes the container from the video's aspect ratio and moves the view into it. hide collapses and
 * empties the container; stop additionally releases the player pool and drops the view. The
 * activity, content view and container are held through WeakReferences, so every use handles their
 * having been cleared.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.pip

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import nl.garnolin.mcdpg.amalia.core.ext.dp
import nl.garnolin.mcdpg.amalia.core.ext.updateLayoutParams
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.VideoFormat
import nl.garnolin.mcdpg.amalia.video.ui.R

object MCDPGPipManager {

    private const val DEFAULT_PIP_HEIGHT_DP = 123
    private const val DEFAULT_MARGIN_DP = 16
    private const val PIP_PADDING_DP = 3

    var verticalMarginDp: Int = DEFAULT_MARGIN_DP
    var horizontalMarginDp: Int = DEFAULT_MARGIN_DP

    var pipHeightDp: Int = DEFAULT_PIP_HEIGHT_DP

    internal var videoView: PipVideoView? = null
    var pipContainer: WeakReference<FrameLayout>? = null
    /**
     * This holds the hash of the last bound activity. bind does nothing when the hash matches, so
     * calling it again for the same activity adds no second container.
     */
    var lastBinding: Int = 0
    var activity: WeakReference<AppCompatActivity>? = null
    var activityContent: WeakReference<ViewGroup>? = null

    fun bind(activity: AppCompatActivity) {
        if (activity.hashCode() != lastBinding) {
            MCDPGPipManager.activity = WeakReference(activity)
            lastBinding = activity.hashCode()
            activityContent = WeakReference(activity.findViewById(android.R.id.content))
            replacePipContainer(activity)
        }
    }

    private fun replacePipContainer(activity: AppCompatActivity) {
        val container = FrameLayout(activity).apply {
            id = R.id.pip_container
            visibility = View.GONE
            // The container starts at 1×1 and hidden; show sets its real size before making it
            // visible.
            layoutParams = FrameLayout.LayoutParams(1, 1).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
            }
        }
        pipContainer = WeakReference(container)
        activityContent?.get()?.let { content ->
            // Remove previous pip container if any
            for (i in 0 until content.childCount) {
                try {
                    val child = content.getChildAt(i)
                    // Matching on the shared container id removes a container left in this content
                    // view by an earlier bind.
                    if (child?.id == R.id.pip_container)
                        content.removeViewAt(i)
                } catch (_: Exception) {
                }
            }
            // Add new pip container
            content.addView(container)
        }
    }

    fun show() {
        pipContainer?.get()?.apply {
            // When there is no active player or state machine, this falls back to a default
            // VideoFormat.
            val videoFormat = PlayerManagerPool.activePlayer?.stateMachine?.videoFormat ?: VideoFormat()
            val playerHeight = pipHeightDp.dp.toInt()
            // Example in dp terms: a height of 123 with a width ratio of 1.78 gives a width of
            // about 218. The container is then 123+16+3 = 142 high and 218+16+3 = 237 wide.
            val playerWidth = (playerHeight * videoFormat.widthAspectRatio).toInt()

            val containerHeight = playerHeight + verticalMarginDp.dp.toInt() + PIP_PADDING_DP.dp.toInt()
            val containerWidth = playerWidth + horizontalMarginDp.dp.toInt() + PIP_PADDING_DP.dp.toInt()
            updateLayoutParams { lp ->
                lp.height = containerHeight
                lp.width = containerWidth
                lp
            }
            visibility = View.VISIBLE

            videoView?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                addView(view)
            }
            PlayerManagerPool.setPip(true)
        }
    }

    fun start() {
        // start does nothing until bind has supplied a still-live activity.
        activity?.get()?.let { activity ->
            videoView = PipVideoView(activity).apply { PlayerManagerPool.activePlayer?.let { bind(it) } }
            show()
        }
    }

    fun hide() {
        // Besides hiding the container, this shrinks it to zero and removes the video view, so the
        // next show attaches it again.
        pipContainer?.get()?.updateLayoutParams {
            it.width = 0
            it.height = 0
            it
        }
        pipContainer?.get()?.visibility = View.GONE
        pipContainer?.get()?.removeAllViews()
        PlayerManagerPool.setPip(false)
    }

    fun stop() {
        hide()
        // Unlike hide, stop also releases the pool and clears the view, so a later show adds
        // nothing until start runs again.
        PlayerManagerPool.release()
        videoView = null
    }

}
