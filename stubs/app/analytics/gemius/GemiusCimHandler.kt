// Stand-in for the app's Gemius CIM handler (app.analytics.gemius), which drives the Gemius audience
// measurement SDK. That SDK isn't served, so CimSupport reports CIM unavailable and the player never
// enables CIM; this stand-in only logs the calls the player's CIM tracking makes.
package app.analytics.gemius

import android.util.Log

object GemiusCimHandler {
    private const val TAG = "GemiusCimHandler"

    fun startPlayback(id: String, autoPlay: Boolean) {
        Log.i(TAG, "startPlayback($id, autoPlay=$autoPlay)")
    }

    fun startProgram(id: String, duration: Int, title: String, live: Boolean) {
        Log.i(TAG, "startProgram($id, $duration, $title, live=$live)")
    }
}
