/*
 * On each layout change of the view it is attached to, gathers WebViews from that view's subtree
 * and passes each one to the callback.
 */
package ads.banner.react

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Invokes the callback for every WebView found in the laid-out view's hierarchy.
 */
class WebViewLayoutListener(@JvmField val callback: (WebView) -> Unit) :
    View.OnLayoutChangeListener  {

    companion object {
        fun create(webFunc: (WebView) -> Unit): WebViewLayoutListener {
            return WebViewLayoutListener(webFunc)
        }

        @JvmStatic
        fun collectViews(group: ViewGroup, list: List<View> = emptyList<View>()): List<View> {
            // Works on a copy, so the caller's list is never changed; the result is pre-order,
            // e.g. children A(holding B), C give [A, B, C].
            val newList = arrayListOf<View>().apply { addAll(list) }

            for (index in 0 until group.childCount) {
                val child = group.getChildAt(index)
                newList.add(child)
                if (child is ViewGroup) newList.addAll(collectViews(child))
            }

            return newList
        }
    }

    fun findWebViews(view: View): List<WebView> {
        // WebView itself extends ViewGroup, so this branch must come first; a WebView's own
        // children are never scanned.
        return when (view) {
            is WebView -> listOf(view)
            is ViewGroup -> collectViews(view).filterIsInstance<WebView>()
            else -> emptyList()
        }
    }

    override fun onLayoutChange(
        v: View, left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The coordinates are ignored, so the callback can fire again for the same WebView on
        // later layouts.
        findWebViews(v).forEach { web -> callback(web) }
    }
}
