// Stand-in for ExoPlayer's media2 extension (extension-media2 isn't served): builds a session
// callback that accepts every controller with media2's default commands.
package com.google.android.exoplayer2.ext.media2

import android.content.Context
import androidx.media2.session.MediaSession

class SessionCallbackBuilder(context: Context, sessionPlayerConnector: SessionPlayerConnector) {
    fun build(): MediaSession.SessionCallback = object : MediaSession.SessionCallback() {}
}
