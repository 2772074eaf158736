/*
 * Converts between the SDK's MediaSource and a media2 MediaItem. The whole MediaSource is
 * serialized into the metadata extras under one key, so it can be recovered intact from the item.
 * Selected fields are also copied into standard metadata keys for session and notification use.
 */
package nl.garnolin.mcdpg.amalia.core.player.session

import android.os.Bundle

import androidx.media2.common.MediaItem
import androidx.media2.common.MediaMetadata

import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.duration
import nl.garnolin.mcdpg.amalia.core.mediasource.types.mediaUri
import nl.garnolin.mcdpg.amalia.core.mediasource.types.subtitle
import nl.garnolin.mcdpg.amalia.core.mediasource.types.title

internal object MediaItemConversionFactory {
    fun fromMediaItem(mediaItem: MediaItem): MediaSource? {
        // Returns null when the item has no metadata or extras, or when the stored value is absent
        // or not a MediaSource.
        return mediaItem.metadata?.extras?.getSerializable(META_DATA_KEY_SRC) as? MediaSource
    }

    fun fromMediaSource(mediaSource: MediaSource): MediaItem {
        val extras = Bundle()
        extras.putSerializable(META_DATA_KEY_SRC, mediaSource)
        return MediaItem.Builder().apply {
            setStartPosition(0L)
            setEndPosition(mediaSource.duration)
            // The playable range runs from 0 to the source's duration. Title fills both the title
            // and display-title keys, and subtitle fills both the artist and display-subtitle
            // keys.
            setMetadata(
                MediaMetadata.Builder()
                    .setExtras(extras)
                    .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, mediaSource.uniqueIdentifier)
                    .putString(MediaMetadata.METADATA_KEY_TITLE, mediaSource.title)
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, mediaSource.subtitle)
                    .putString("android.media.metadata.DISPLAY_TITLE", mediaSource.title)
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, mediaSource.subtitle)
                    .putString("android.media.metadata.MEDIA_URI", mediaSource.mediaUri)
                    .build(),
            )
        }.build()
    }

    private const val META_DATA_KEY_SRC = "amalia_src"
}
