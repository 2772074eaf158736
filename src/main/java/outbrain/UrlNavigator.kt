package outbrain

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens URLs in external app or within a custom tab
 */
class UrlNavigator {

	fun openInExternalApp(context: Context, url: String) {
		// startActivity throws ActivityNotFoundException when no installed app can handle the URL.
		context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
	}

	fun openInCustomTab(context: Context, url: String) {
		CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
	}

}
