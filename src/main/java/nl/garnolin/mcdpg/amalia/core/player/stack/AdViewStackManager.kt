/*
 * Shares one ad renderer view among container layers stacked by z-index, always showing it in the
 * topmost live container. Each `addToStack` or `popLast` ends in `rebind`, which moves the
 * renderer to the new top container and binds it to the player manager. Containers are held
 * weakly, so a collected container leaves the renderer unbound.
 */
package nl.garnolin.mcdpg.amalia.core.player.stack

import android.view.ViewGroup
import nl.garnolin.mcdpg.databinding.AdRendererContainerBinding
import java.lang.ref.WeakReference
import java.util.NoSuchElementException
import java.util.SortedMap
import nl.garnolin.mcdpg.amalia.ads.skin.AdSkin
import nl.garnolin.mcdpg.amalia.ads.view.AdRenderer
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaNoSuchElementException
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.ext.getChildAtOrNull
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryHandler

class AdViewStackManager(private val playerManager: PlayerManager) {
    /**
     * Keyed by `zIndex`, so `lastKey()` is the highest layer and each `StackIndex` holds at most
     * one layer.
     */
    private val stack: SortedMap<Int, ViewGroupLayer> = sortedMapOf()
    private var isBound: Boolean = false
    private var boundTo: StackIndex? = null

    private fun getTopStackIndex(): StackIndex? =
        if (stack.size > 0) {
            stack[stack.lastKey()]?.stackIndex
        } else {
            null
        }

    private fun getTopViewGroup(): ViewGroup? =
        if (stack.size > 0) {
            stack[stack.lastKey()]?.viewGroup?.get()
        } else {
            null
        }

    /**
     * If the top container is gone, this only clears the flags and leaves the renderer in its old
     * parent. Otherwise it first detaches the renderer from any parent, because Android refuses to
     * add a view that already has one.
     */
    private fun rebind() {
        val parent: ViewGroup? = getTopViewGroup()
        if (parent == null) {
            isBound = false
            boundTo = null
        } else {
            isBound = true
            boundTo = getTopStackIndex()
            (adRenderer.parent as? ViewGroup)?.removeView(adRenderer)
            parent.removeAllViews()
            parent.addView(adRenderer)
            parent.forceLayoutChildren()
            adRenderer.bind(playerManager)
        }
    }

    fun addToStack(
        index: StackIndex,
        viewGroup: ViewGroup,
    ) {
        // A duplicate index keeps the first container and ignores the new one, but `rebind` still
        // runs. For example, EMBED(0) then FULLSCREEN(3) moves the renderer into the fullscreen
        // container.
        if (!stack.containsKey(index.zIndex)) {
            stack[index.zIndex] = ViewGroupLayer(index, WeakReference(viewGroup))
        }
        rebind()
    }

    fun getAdOverlayContainer(): ViewGroup {
        val binding = adRenderer.B as AdRendererContainerBinding
        return binding.adOverlayContainer
    }

    private var adRendererInstance: AdRenderer? = null
    /**
     * Created from `AmaliaSdk.context` on first access and reused by every later call.
     */
    val adRenderer: AdRenderer
        get() =
            adRendererInstance ?: AdRenderer(AmaliaSdk.context).also {
                adRendererInstance = it
            }

    fun getAdSkin(): AdSkin? {
        val binding = adRenderer.B as AdRendererContainerBinding
        val container = binding.adSkinContainer
        // Null when the skin container is empty or its first child is not an `AdSkin`.
        return container.getChildAtOrNull(0) as? AdSkin
    }

    /**
     * On an empty stack, `lastKey()` throws; the error is reported and `rebind` still runs.
     * Popping FULLSCREEN(3) over EMBED(0) returns the renderer to the embed container.
     */
    fun popLast() {
        try {
            stack.remove(stack.lastKey())
        } catch (e: NoSuchElementException) {
            SentryHandler.sendException(AmaliaNoSuchElementException(e.message ?: ""))
        }
        rebind()
    }
}
