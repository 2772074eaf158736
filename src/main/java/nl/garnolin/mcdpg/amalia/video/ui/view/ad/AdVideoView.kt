/*
 * View container that plays an ad media source. Assigning source hands it to the pooled
 * PlayerManager found for this view and playerKey, then puts the bound container on the ad stack
 * at EMBED. Assigning null releases that player instead, and setup failures go to the player's
 * state machine rather than being thrown.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.ad

import android.content.Context
import android.util.AttributeSet
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AdMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.stack.StackIndex
import nl.garnolin.mcdpg.amalia.core.ui.IVideoViewContainer
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgAdVideoviewContainerBinding

open class AdVideoView : MCDPGStatefulBindingContainer<McdpgAdVideoviewContainerBinding>, IVideoViewContainer {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open var playerKey: String = ""

    /**
     * Looked up on every access, so a changed playerKey redirects all later calls to a different
     * pooled manager.
     */
    val playerManager: PlayerManager
        get() = PlayerManagerPool.getPlayer(this, playerKey)

    open var source: AdMediaSource? = null
        set(value) {
            field = value
            source?.also {
                // bind reads B, so errors from it, like those from setSource, reach onException
                // instead of the caller.
                try {
                    playerManager.setSource(it)
                    bind()
                } catch (ex: Exception) {
                    playerManager.stateMachine.onException(ex)
                }
            } ?: playerManager.release()
        }

    val isNativeContext get() = true

    private fun bind() {
        playerManager
            .adPlayerManager
            .adStackManager
            .addToStack(StackIndex.EMBED, B.adVideoViewContainer)
    }

    override fun layout() = R.layout.mcdpg_ad_videoview_container
}
