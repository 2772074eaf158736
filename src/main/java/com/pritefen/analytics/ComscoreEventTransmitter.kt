package com.pritefen.analytics

import androidx.annotation.Keep
import com.comscore.Analytics
import com.google.android.gms.tagmanager.CustomTagProvider

@Keep
class ComscoreEventTransmitter : CustomTagProvider {
    /**
     * With null args nothing is sent. Null values become empty strings to fit the String map
     * notifyViewEvent takes.
     */
    override fun execute(args: Map<String, Any>?) {
        // Execute will be called every time this tag is fired.
        if (args != null) {
            val consents: Map<String, String> = args.mapValues {
                it.value?.toString() ?: ""
            }
            Analytics.notifyViewEvent(consents)
        }
    }
}
