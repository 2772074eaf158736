/*
 * Receives the outcome of resolving a media source, with separate entry points for the generic,
 * video and audio resolved forms.
 */
package nl.garnolin.mcdpg.amalia.core.player.preparer

import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource

interface SourceResolverCallback {
    fun onSourceResolved(source: MediaSource)
    fun onVideoSourceResolved(videoSource: VideoMediaSource)
    fun onAudioSourceResolved(audioSource: AudioMediaSource)
}
