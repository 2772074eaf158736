/*
 * Decides, once a media source is loaded, whether the player should start playing and be muted. It
 * uses the caller's PlaybackOptions and, for production-backed sources, the content's and the
 * user's auth levels. handlePlaybackOptions dispatches by source type. Every path ends in
 * handleAutoPlay and/or handleAutoMute, which act on the shared PlayerManager only when the
 * matching option flag is exactly true.
 */
package nl.garnolin.mcdpg.amalia.core.player.playbackoptions

import nl.garnolin.mcdpg.amalia.core.core.model.AuthLevel
import nl.garnolin.mcdpg.amalia.core.core.model.PlaybackOptions
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager

internal class PlaybackOptionsHandler(val playerManager: PlayerManager) {
    fun handlePlaybackOptions(source: MediaSource, options: PlaybackOptions?) {
        when (source) {
            is MyChannelsMediaSource -> handleMyChannelsPlaybackOptions(source, options)
            is ProductionMediaSource -> handleProductionPlaybackOptions(source, options)
            else -> handleDefault(source, options)
        }
    }

    private fun handleProductionPlaybackOptions(source: ProductionMediaSource?, options: PlaybackOptions?) {
        // Without productionInfo nothing happens at all, not even auto-mute; a missing user or
        // user level counts as "free".
        source?.productionInfo?.let {
            handleAutoPlayLevels(
                source,
                AuthLevel.fromName(it.authLevel),
                AuthLevel.fromName(source.user?.level ?: "free"),
                options,
            )
            // Mute is applied whether or not the auth check allowed auto-play.
            handleAutoMute(source, options)
        }
    }

    private fun handleMyChannelsPlaybackOptions(source: MyChannelsMediaSource?, options: PlaybackOptions?) {
        source?.extra?.productionInfo?.let {
            handleAutoPlayLevels(
                source,
                AuthLevel.fromName(it.authLevel),
                AuthLevel.fromName(source.user?.level ?: "free"),
                options,
            )
            handleAutoMute(source, options)
        }
    }

    private fun handleAutoPlayLevels(
        source: MediaSource?,
        contentAuthLevel: AuthLevel,
        userAuthLevel: AuthLevel,
        options: PlaybackOptions?,
    ) {
        // Matches on the content level's name, so a name other than the three listed starts
        // nothing. For "authenticated" content, auto-play runs only when the user's numeric level
        // is at least the content's.
        when (contentAuthLevel.name) {
            "free" -> handleAutoPlay(source, options)
            "authenticated" -> userAuthLevel
                .takeIf { it.level >= contentAuthLevel.level }
                ?.also {
                    handleAutoPlay(source, options)
                }
            "subscribed" -> {
                // Subscribed content is never started automatically
            }
        }
    }

    /**
     * Sources of any other type skip the auth check entirely and go straight to the option flags.
     */
    private fun handleDefault(source: MediaSource?, options: PlaybackOptions?) {
        handleAutoPlay(source, options)
        handleAutoMute(source, options)
    }

    private fun handleAutoMute(@Suppress("UNUSED_PARAMETER") source: MediaSource?, options: PlaybackOptions?) {
        options?.takeIf { it.autoMute == true }?.run {
            playerManager.setMuted(true)
        }
    }

    private fun handleAutoPlay(@Suppress("UNUSED_PARAMETER") source: MediaSource?, options: PlaybackOptions?) {
        options?.takeIf { it.autoPlay == true }?.run {
            playerManager.play()
        }
    }
}
