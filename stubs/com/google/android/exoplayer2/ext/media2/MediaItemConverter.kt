// Stand-in for ExoPlayer's media2 extension (extension-media2 isn't served): converts between media2
// and ExoPlayer media items.
package com.google.android.exoplayer2.ext.media2

import androidx.media2.common.MediaItem
import com.google.android.exoplayer2.MediaItem as ExoMediaItem

interface MediaItemConverter {
    fun convertToExoPlayerMediaItem(media2MediaItem: MediaItem): ExoMediaItem
    fun convertToMedia2MediaItem(exoPlayerMediaItem: ExoMediaItem): MediaItem
}
