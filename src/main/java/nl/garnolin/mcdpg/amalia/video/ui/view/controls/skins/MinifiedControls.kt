/*
 * Shows a compact player overlay that reacts to player callbacks: a progress bar whose width
 * follows content or ad progress, a thumbnail loaded once, and an ad indicator, thumbnail area and
 * loader that are shown or hidden per state. bind registers the view as a state listener on the
 * container's player manager, and the player then drives onProgressChanged, onAdProgressChanged
 * and onStateChanged. Both progress callbacks set the bar color and then share
 * calculateProgressWidth.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins

import android.content.Context
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.assets.MCDPGAssetManager
import nl.garnolin.mcdpg.amalia.core.ext.updateLayoutParams
import nl.garnolin.mcdpg.amalia.core.mediasource.types.thumbnail
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.player.state.isLoading
import nl.garnolin.mcdpg.amalia.player.state.isShowingAd
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.ext.loadUrl
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgMinifiedControlsAmaliaBinding

class MinifiedControls :
    MCDPGStatefulBindingContainer<McdpgMinifiedControlsAmaliaBinding> {

    /**
     * URL of the loaded thumbnail; while null, every state change tries to load one, and once set,
     * no new thumbnail is loaded even if the media source changes.
     */
    var currentThumb: String? = null

    var isLive: Boolean = false

    companion object {
        private const val DESIRED_THUMBNAIL_WIDTH = 300
    }

    /**
     * Scales the container's width at call time by progress.progress, e.g. width 400 and progress
     * 0.25 give a bar 100 wide; toInt truncates, so 99.9 becomes 99, and a container not yet laid
     * out has width 0, which gives a bar of width 0.
     */
    private fun calculateProgressWidth(progress: Progress) {
        val parentWidth = B.progressBarContainer.width
        val calculatedWidth = parentWidth * progress.progress
        B.progressBar.updateLayoutParams {
            it.width = calculatedWidth.toInt()
            it
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * If getVideo() or its playerManager is null, nothing is registered and no callbacks will
     * reach this view.
     */
    fun bind(controlContainer: ControlsContainer) {
        controlContainer.getVideo()?.playerManager?.addStateListener(this)
    }

    override fun layout(): Int {
        return R.layout.mcdpg_minified_controls_amalia
    }

    override fun onAdProgressChanged(progress: Progress) {
        // The color is set on every update, so the bar switches color as soon as updates move
        // between ad and content progress.
        B.progressBar.setBackgroundColor(MCDPGAssetManager.minifiedAdProgressColor)
        calculateProgressWidth(progress)
    }

    override fun onProgressChanged(progress: Progress) {
        B.progressBar.setBackgroundColor(MCDPGAssetManager.minifiedProgressColor)
        calculateProgressWidth(progress)
    }

    override fun onStateChanged(state: ContentState) {
        if (currentThumb == null) {
            val image = state.mediaSource?.thumbnail
            // A missing thumbnail gives an empty URL, which is skipped, so currentThumb stays null
            // and a later state can try again.
            val url = image?.buildUrl(DESIRED_THUMBNAIL_WIDTH) ?: ""

            if (url.isNotEmpty() && currentThumb != url) {
                currentThumb = url
                B.minifiedThumb.loadUrl(url)
            }
        }

        // During an ad, the indicator and thumbnail are both shown; otherwise the thumbnail is
        // visible only in Idle or Completed.
        if (state.isShowingAd) {
            B.adIndicator.visibility = View.VISIBLE
            B.thumbnailContainer.visibility = View.VISIBLE
        } else {
            B.adIndicator.visibility =
                View.GONE

            if (state is ContentState.Idle || state is ContentState.Completed) {
                B.thumbnailContainer.visibility = View.VISIBLE
            } else {
                B.thumbnailContainer.visibility = View.GONE
            }
        }

        // The loader follows isLoading on its own, whether or not an ad is showing.
        if (state.isLoading) {
            B.loaderContainer.visibility = View.VISIBLE
        } else {
            B.loaderContainer.visibility = View.GONE
        }
    }
}
