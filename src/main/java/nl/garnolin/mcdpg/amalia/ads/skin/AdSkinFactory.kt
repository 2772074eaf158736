package nl.garnolin.mcdpg.amalia.ads.skin

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.mediasource.types.usecase
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.playerusecase.EmbedUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.OverlayUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.PlayerUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.ZiggoUsecase

/**
 * Factory
 * for creating an ad skin.
 */
object AdSkinFactory {

    /**
     * Create a skin with the provided usecase. When using this, it is required to specify the exact usecase.
     */
    fun create(container: ViewGroup, playerManager: PlayerManager, usecase: PlayerUsecase): AdSkin =
        when (usecase) {
            is OverlayUsecase -> createOverlayAdSkin(container)
            is EmbedUsecase -> createEmbedAdSkin(container)
            is ZiggoUsecase -> create(container, playerManager, usecase.clientUsecase)
            else -> createEmbedAdSkin(container)
        }

    /**
     * Create a ad skin based on the media source contained inside the player manager.
     * We use the [container] to determine the context and as the parent of the skin.
     */
    fun create(container: ViewGroup, playerManager: PlayerManager): AdSkin {
        // The usecase comes from the player's current media source, so the skin type follows
        // whatever source is loaded at call time.
        return create(container, playerManager, playerManager.src.usecase)
    }

    private fun createOverlayAdSkin(container: ViewGroup): AdSkin = OverlayUsecaseAdSkin(container.context).also {
        applyParametersToSkin(
            container,
            it
        )
    }

    private fun createEmbedAdSkin(container: ViewGroup): AdSkin = EmbedUsecaseAdSkin(container.context).also {
        applyParametersToSkin(
            container,
            it
        )
    }

    /**
     * Skins that are not Views get no layout params and are never attached to the container.
     */
    private fun applyParametersToSkin(container: ViewGroup, skin: AdSkin) {
        if (skin is View) {
            skin.apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Clears the container first, so it holds only this skin and any earlier skin or
                // child view is dropped.
                container.removeAllViews()
                container.addView(this)
                // Lays the container's children out again right away so the new skin is measured
                // and placed.
                container.forceLayoutChildren()
            }
        }
    }
}
