package nl.garnolin.mcdpg.amalia.core.helper

import android.app.Activity

/** Helper to manage Activity orientation. */
object OrientationHelper {
    /**
     * The value is passed straight to requestedOrientation, so it takes ActivityInfo
     * SCREEN_ORIENTATION_* constants.
     */
    fun setOrientation(activity: Activity, orientation: Int) {
        activity.requestedOrientation = orientation
    }
}
