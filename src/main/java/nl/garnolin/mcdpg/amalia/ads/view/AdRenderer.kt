package nl.garnolin.mcdpg.amalia.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import nl.garnolin.mcdpg.databinding.AdRendererContainerBinding
import nl.garnolin.mcdpg.R
import nl.garnolin.mcdpg.amalia.ads.skin.AdSkin
import nl.garnolin.mcdpg.amalia.ads.skin.AdSkinFactory
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.ext.updateLayoutParams
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.AdState

/**
 * This is a container wrapper for the AdSkin. It is the renderer that AMALIA uses to view an ad.
 */
public class AdRenderer @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : AdStatefulBindingContainer<AdRendererContainerBinding>(context, attrs) {

    var adSkin: AdSkin? = null

    /**
     * The layout must contain an AdVideoLayer with the id videoLayer, or the binding has no such
     * field.
     */
    public val adLayer: AdVideoLayer
        get() = B.videoLayer

    /**
     * This method binds an AdRenderer with a PlayerManager, such that AMALIA knows what video output to generate and which to show to the user.
     * It allows for interaction with ads, as these are two sides of one component.
     *
     * @param playerManager
     * The PlayerManager component that plays an ad.
     */
    public fun bind(playerManager: PlayerManager) {
        // Skin is created and bound before this view listens for state, then the ad player manager
        // is bound last.
        createControls(playerManager)
        playerManager.addStateListener(this)
        playerManager.adPlayerManager.bind()
    }

    /**
     * Creates an Ad Skin, if the factory provides one, and binds it to the player manager.
     */
    public fun createControls(playerManager: PlayerManager) {
        // The factory may return null; adSkin is then cleared and no skin is bound. Calling this
        // again replaces the reference to the previous skin.
        val skin = AdSkinFactory.create(B.adSkinContainer, playerManager)
        adSkin = skin
        skin?.bindWith(playerManager)
    }

    /**
     * Read during base construction, so it returns a constant resource.
     */
    override fun layout(): Int = R.layout.mcdpg_ad_renderer_container

    override fun onAdStateChanged(adState: AdState) {
        when (adState) {
            is AdState.Buffering, is AdState.Ready -> {
                visibility = View.VISIBLE

                (parent as? ViewGroup)?.forceLayoutChildren()

                // The video layer gets this container's last measured size. The lambda returns the
                // same params it changed.
                adLayer.updateLayoutParams {
                    it.width = measuredWidth
                    it.height = measuredHeight
                    it
                }
            }
            else -> {
                // GONE rather than INVISIBLE, so the renderer takes no space when no ad is
                // buffering or ready.
                visibility = View.GONE
            }
        }
    }
}
