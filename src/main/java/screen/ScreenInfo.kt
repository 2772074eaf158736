package screen

import android.content.Context
import android.view.View

/**
 * Where the screen's content starts and where a view is on the screen, in pixels.
 */
class ScreenInfo {
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The y of the view's top on the screen. */
    fun locationOnScreen(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1]
    }
}
