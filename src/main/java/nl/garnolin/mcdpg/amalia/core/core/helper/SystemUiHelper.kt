package nl.garnolin.mcdpg.amalia.core.core.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Shows and hides the system bars of an activity (immersive at `level` 3, with `flags` 2 hiding
 * the navigation bar too) and tells the listener when the bars come back or go.
 */
@Suppress("DEPRECATION")
class SystemUiHelper(
    private val activity: Activity,
    private val level: Int,
    private val flags: Int,
    private val listener: OnVisibilityChangeListener?,
) {
    interface OnVisibilityChangeListener {
        fun onVisibilityChange(visible: Boolean)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hide() }
    private val decorView: View get() = activity.window.decorView

    init {
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            listener?.onVisibilityChange(visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
        }
    }

    fun hide() {
        handler.removeCallbacks(hideRunnable)
        var ui = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (flags and 2 != 0) ui = ui or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        if (level >= 3) ui = ui or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = ui
    }

    fun delayHide(delayMillis: Long) {
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, delayMillis)
    }
}
