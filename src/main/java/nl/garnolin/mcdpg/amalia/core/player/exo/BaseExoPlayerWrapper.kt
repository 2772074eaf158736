package nl.garnolin.mcdpg.amalia.core.player.exo

import android.content.Context
import android.graphics.Point
import com.google.android.exoplayer2.u_2
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.a_2
import nl.garnolin.mcdpg.amalia.player.exo.LoadControlManager
import yb.f_2
import yb.x0_2

internal open class BaseExoPlayerWrapper constructor(val context: Context) {

    private val trackSelector = DefaultTrackSelector(a_2.b_2())

    private val renderersFactory: x0_2 = f_2(context)

    val exoPlayerEngine: u_2 =
        u_2.b_2(context, renderersFactory)
            .C(trackSelector)
            .B(LoadControlManager.createLoadControlFromConfig())
            .z()

    /**
     * When the engine has no format, this reports a 0 x 0 size.
     */
    private var videoFormat: () -> Point = {
        val format = exoPlayerEngine.a1()
        Point(
            format?.r ?: 0,
            format?.s ?: 0
        )
    }

    val bufferedProgress: Float
        get() = exoPlayerEngine.m() / 100.0f

    val length: Long
        get() = exoPlayerEngine.a0()

    val position: Long
        get() {
            return exoPlayerEngine.N()
        }
}
