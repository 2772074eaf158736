// Stand-in for ExoPlayer's media2 extension (extension-media2 isn't served): keeps the media id, the
// title and the start and end positions of an item in both directions.
package com.google.android.exoplayer2.ext.media2

import androidx.media2.common.MediaItem
import androidx.media2.common.MediaMetadata
import androidx.media2.common.UriMediaItem
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem as ExoMediaItem

open class DefaultMediaItemConverter : MediaItemConverter {

    override fun convertToExoPlayerMediaItem(media2MediaItem: MediaItem): ExoMediaItem {
        val end = media2MediaItem.endPosition
        return ExoMediaItem.Builder()
            .setMediaId(media2MediaItem.mediaId ?: "")
            .setUri((media2MediaItem as? UriMediaItem)?.uri)
            .setClipStartPositionMs(media2MediaItem.startPosition.coerceAtLeast(0L))
            .setClipEndPositionMs(if (end == MediaItem.POSITION_UNKNOWN) C.TIME_END_OF_SOURCE else end)
            .build()
    }

    override fun convertToMedia2MediaItem(exoPlayerMediaItem: ExoMediaItem): MediaItem {
        val clipping = exoPlayerMediaItem.clippingConfiguration
        val metadata = MediaMetadata.Builder()
            .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, exoPlayerMediaItem.mediaId)
            .putString(MediaMetadata.METADATA_KEY_TITLE, exoPlayerMediaItem.mediaMetadata.title?.toString())
            .build()
        return MediaItem.Builder()
            .setMetadata(metadata)
            .setStartPosition(clipping.startPositionMs)
            .setEndPosition(
                if (clipping.endPositionMs == C.TIME_END_OF_SOURCE) MediaItem.POSITION_UNKNOWN else clipping.endPositionMs
            )
            .build()
    }
}
