/*
 * Decides which texture view the player renders into, using layers stacked by z-index. Adding or
 * popping a layer calls `rebind`, which hands the topmost live texture view to the player. Views
 * are held weakly, so a collected top view leaves the player's current view untouched and only
 * marks the stack unbound.
 */
package nl.garnolin.mcdpg.amalia.core.player.stack

import android.view.TextureView
import java.lang.ref.WeakReference
import java.util.NoSuchElementException
import java.util.SortedMap
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaNoSuchElementException
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.exo.ExoPlayerWrapper
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryHandler

class TextureViewStackManager(private val playerManager: PlayerManager) {
    private val stack: SortedMap<Int, TextureViewLayer> = sortedMapOf()
    private var isBound: Boolean = false
    private var boundTo: StackIndex? = null

    private fun getTopStackIndex(): StackIndex? =
        if (stack.size > 0) {
            stack[stack.lastKey()]?.stackIndex
        } else {
            null
        }

    private fun getTopTextureView(): TextureView? =
        if (stack.size > 0) {
            stack[stack.lastKey()]?.textureView?.get()
        } else {
            null
        }

    fun addToStack(
        index: StackIndex,
        textureView: TextureView,
    ) {
        // A duplicate index keeps the original view; the rebind still runs.
        if (!stack.containsKey(index.zIndex)) {
            stack[index.zIndex] = TextureViewLayer(index, WeakReference(textureView))
        }
        rebind()
    }

    fun popLast() {
        try {
            // If the stack is empty, the thrown `NoSuchElementException` is reported and the
            // rebind still runs.
            stack.remove(stack.lastKey())
        } catch (e: NoSuchElementException) {
            SentryHandler.sendException(AmaliaNoSuchElementException(e.message ?: ""))
        }
        rebind()
    }

    /**
     * Public, unlike the ad stack's rebind, so the top view can be reapplied from outside, for
     * example once `playerManager.player` exists.
     */
    fun rebind() {
        val textureView: TextureView? = getTopTextureView()
        // The player is only looked up when a view exists; a null player also counts as unbound.
        val player: ExoPlayerWrapper? = if (textureView != null) playerManager.player else null
        if (textureView == null || player == null) {
            isBound = false
            boundTo = null
        } else {
            isBound = true
            boundTo = getTopStackIndex()
            player.textureView = textureView
        }
    }
}
