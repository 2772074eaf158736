package nl.garnolin.mcdpg.amalia.core.mediasource.fetcher

import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource

/**
 * Copies the base properties of src onto this source, e.g. after a data class copy(), which only
 * copies the constructor properties. The extra is copied, so the two sources don't share it.
 */
fun <T : MediaSource> T.withBase(src: MediaSource): T = apply {
    extra = src.extra?.copy()
    chunkless = src.chunkless
    playbackOptions = src.playbackOptions
    usecase = src.usecase
    controlOptions = src.controlOptions
}
