/*
 * Extension shorthands that delegate both directions of MediaSource and media2 MediaItem
 * conversion to MediaItemConversionFactory.
 */
package nl.garnolin.mcdpg.amalia.core.player.session

import androidx.media2.common.MediaItem

import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource

internal fun MediaSource.toMediaItem(): MediaItem {
    return MediaItemConversionFactory.fromMediaSource(this)
}

internal fun MediaItem.toMediaSource(): MediaSource? {
    return MediaItemConversionFactory.fromMediaItem(this)
}
