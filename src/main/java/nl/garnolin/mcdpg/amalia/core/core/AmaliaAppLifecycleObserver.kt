/*
 * Forwards process foreground and background transitions to every pooled player manager; on
 * background it also pauses video players whose stream does not allow background playback.
 */
package nl.garnolin.mcdpg.amalia.core.core

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool

internal class AmaliaAppLifecycleObserver(context: Context) : LifecycleObserver {

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        // Every manager is notified before any video is paused.
        PlayerManagerPool.allPlayerManagers.forEach {
            it.onAppEnteredBackground()
        }
        // Pause all video players when entering the background, unless background playback is enabled for their stream.
        PlayerManagerPool.videoPlayerManagers.filter { it.src?.controlOptions?.backgroundPlayback != true }
            .forEach { it.pause() }
    }

    /**
     * Foreground only notifies managers; videos paused on background are not resumed here.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        PlayerManagerPool.allPlayerManagers.forEach {
            it.onAppEnteredForeground()
        }
    }

}
