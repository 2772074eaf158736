package app.browser

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens a web page in the in-app browser (a Custom Tab) over the given activity; worldKey names the
 * world it was opened from, when there is one.
 */
object ExternalLinkOpener {
    fun openUrl(url: String, worldKey: String?, activity: Activity?) {
        activity ?: return
        CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
    }
}
