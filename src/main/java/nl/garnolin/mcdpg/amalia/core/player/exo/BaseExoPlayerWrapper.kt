/*
 * Builds one SimpleExoPlayer from an adaptive track selector, default renderers and a load control
 * taken from LoadControlManager's config. It then exposes read-only views of buffering, duration
 * and position that query the engine on every access.
 */
package nl.garnolin.mcdpg.amalia.core.player.exo

import android.content.Context
import android.graphics.Point
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import nl.garnolin.mcdpg.amalia.player.exo.LoadControlManager

open class BaseExoPlayerWrapper constructor(val context: Context) {

    private val trackSelector = DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())

    private val renderersFactory: RenderersFactory = DefaultRenderersFactory(context)

    val exoPlayerEngine: SimpleExoPlayer =
        SimpleExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(LoadControlManager.createLoadControlFromConfig())
            .build()

    /**
     * The lambda reads the engine each time it is invoked and gives 0×0 when no video format is
     * known.
     */
    private var videoFormat: () -> Point = {
        val format = exoPlayerEngine.videoFormat
        Point(
            format?.width ?: 0,
            format?.height ?: 0
        )
    }

    val bufferedProgress: Float
        get() = exoPlayerEngine.bufferedPercentage / 100.0f

    val length: Long
        get() = exoPlayerEngine.duration

    val position: Long
        get() {
            return exoPlayerEngine.currentPosition
        }
}
