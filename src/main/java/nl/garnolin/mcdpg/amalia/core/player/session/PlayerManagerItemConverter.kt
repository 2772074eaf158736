/*
 * Customizes ExoPlayer's media2 item conversion for live streams. Both directions first apply the
 * default conversion. Then, if the source held by the currently active player is live, they set
 * values to C.TIME_UNSET. On the ExoPlayer item these are the live offsets; on the media2 item
 * they are the start and end positions.
 */
package nl.garnolin.mcdpg.amalia.core.player.session

import androidx.media2.common.MediaItem

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem as ExoMediaItem

import com.google.android.exoplayer2.ext.media2.DefaultMediaItemConverter

import nl.garnolin.mcdpg.amalia.core.mediasource.types.isLive
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool

internal class PlayerManagerItemConverter : DefaultMediaItemConverter() {
    override fun convertToExoPlayerMediaItem(media2MediaItem: MediaItem): ExoMediaItem {
        val item = super.convertToExoPlayerMediaItem(media2MediaItem)
        val builder = item.buildUpon()
        playerManager?.contentState?.mediaSource
            ?.takeIf { it.isLive }
            ?.run {
                builder.setLiveTargetOffsetMs(C.TIME_UNSET)
                builder.setLiveMaxOffsetMs(C.TIME_UNSET)
            }

        return builder.build()
    }

    override fun convertToMedia2MediaItem(exoPlayerMediaItem: ExoMediaItem): MediaItem {
        val item = super.convertToMedia2MediaItem(exoPlayerMediaItem)
        val builder = MediaItem.Builder()
            .setMetadata(item.metadata)
            .setStartPosition(item.startPosition)
            .setEndPosition(item.endPosition)
        playerManager?.contentState?.mediaSource
            ?.takeIf { it.isLive }
            ?.run {
                builder.setStartPosition(C.TIME_UNSET)
                builder.setEndPosition(C.TIME_UNSET)
            }

        return builder.build()
    }

    /**
     * Read from PlayerManagerPool on each access, so the live check follows whichever player is
     * active at conversion time, not the item being converted.
     */
    val playerManager: PlayerManager?
        get() = PlayerManagerPool.activePlayer
}
