/*
 * Chooses one skin view for a controls container from the current media source's use case and
 * installs it. create does nothing if a skin is already attached or the state has no media source,
 * and media sources of the type checked in create are used only once their fetchState is Ready.
 * Each builder creates the skin, sets its usecase by safe cast, lets applyParametersToSkin make it
 * fill the container and replace any previous child, and then passes it to the callback. If the
 * use case matches no branch, no skin is made and the callback is not called.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.controls.skins

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.usecase
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isZiggoSkin
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.model.NetworkState
import nl.garnolin.mcdpg.amalia.playerusecase.EmbedUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.OverlayUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.PlayerUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.ZiggoUsecase

object PlayerSkinFactory {
    private fun createForMcMediaSource(
        container: ControlsContainer,
        mediaSource: MyChannelsMediaSource,
        playerSkinCreated: (PlayerSkin) -> Unit
    ) {
        // In any other fetch state it returns without a skin, and since nothing is attached, a
        // later create call can try again.
        if (mediaSource.fetchState == NetworkState.Ready) {
            createForMediaSource(container, mediaSource, playerSkinCreated)
        }
    }

    private fun createForMediaSource(
        container: ControlsContainer,
        mediaSource: MediaSource?,
        playerSkinCreated: (PlayerSkin) -> Unit
    ) {
        // This flag is checked before the use case type, so it decides the skin even for embed or
        // overlay use cases.
        if (mediaSource.isZiggoSkin) {
            createZiggoSkin(container, mediaSource.usecase, playerSkinCreated)
        } else {
            val usecase = mediaSource.usecase
            // A use case that is neither embed nor overlay produces no skin and no callback.
            if (usecase is EmbedUsecase) {
                createEmbedSkin(container, mediaSource.usecase, playerSkinCreated)
            } else if (usecase is OverlayUsecase) {
                createVideoOverlaySkin(container, mediaSource.usecase, playerSkinCreated)
            }
        }
    }

    private fun createZiggoSkin(
        container: ControlsContainer,
        playerUsecase: PlayerUsecase,
        playerSkinCreated: (PlayerSkin) -> Unit
    ) {
        val skin = ZiggoUsecasePlayerSkin(container.context)
        // as? gives null instead of throwing when the use case is of another type; the two
        // builders below do the same.
        skin.usecase = playerUsecase as? ZiggoUsecase
        applyParametersToSkin(container, skin)
        playerSkinCreated(skin)
    }

    private fun createVideoOverlaySkin(
        container: ControlsContainer,
        playerUsecase: PlayerUsecase,
        playerSkinCreated: (PlayerSkin) -> Unit
    ) {
        val skin = OverlayUsecasePlayerSkin(container.context)
        skin.usecase = playerUsecase as? OverlayUsecase
        applyParametersToSkin(container, skin)
        playerSkinCreated(skin)
    }

    private fun createEmbedSkin(
        container: ControlsContainer,
        playerUsecase: PlayerUsecase,
        playerSkinCreated: (PlayerSkin) -> Unit
    ) {
        val skin = EmbedUsecasePlayerSkin(container.context)
        skin.usecase = playerUsecase as? EmbedUsecase
        applyParametersToSkin(container, skin)
        playerSkinCreated(skin)
    }

    /**
     * Only skins that are Views get attached; the others still reach the callback but add nothing
     * to the container, and removeAllViews keeps at most one skin in it.
     */
    private fun applyParametersToSkin(container: ControlsContainer, skin: PlayerSkin) {
        (skin as? View)?.let { view ->
            view.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            container.B.skinContainer.removeAllViews()
            container.B.skinContainer.addView(skin as View)
            container.forceLayoutChildren()
        }
    }

    fun create(
        container: ControlsContainer,
        contentState: ContentState,
        playerSkinCreated: (PlayerSkin) -> Unit
    ) {
        // No braces: the guard covers only the let, so once any child is in skinContainer, later
        // create calls add nothing.
        if (container.B.skinContainer.childCount == 0)
            contentState.mediaSource?.let { mediaSource ->
                if (mediaSource is MyChannelsMediaSource) {
                    createForMcMediaSource(container, mediaSource, playerSkinCreated)
                } else {
                    createForMediaSource(container, mediaSource, playerSkinCreated)
                }
            }
    }
}
