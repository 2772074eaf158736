/*
 * Creates an ExoPlayer LoadControl. The minimum and maximum buffer durations come from
 * MCDPGConfiguration, while the playback-start thresholds are fixed here.
 */
package nl.garnolin.mcdpg.amalia.player.exo

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration

internal object LoadControlManager {

    private const val BUFFER_FOR_PLAYBACK_MS = 1000
    private const val BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 2000

    /**
     * targetBufferMs becomes the maximum buffer. Playback starts once 1000 ms are buffered, or
     * 2000 ms after a rebuffer.
     */
    fun createLoadControlFromConfig(): LoadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                MCDPGConfiguration.minBufferMs.toInt(),
                MCDPGConfiguration.targetBufferMs.toInt(),
                BUFFER_FOR_PLAYBACK_MS,
                BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            )
            .build()
}
