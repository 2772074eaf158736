/*
 * Shared hook for opening clickout URLs: handle passes each URL to a replaceable action.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.clickout

import androidx.browser.customtabs.CustomTabsIntent
import nl.garnolin.mcdpg.amalia.core.core.AmaliaLifecycle
import nl.garnolin.mcdpg.amalia.core.ext.toUri

object MCDPGClickoutHandler {
    /**
     * By default, opens the URL in a Custom Tab on the current activity. It does nothing if there
     * is no activity or no Uri.
     */
    private var clickoutAction: ((clickUrl: String) -> Unit) = {
        AmaliaLifecycle.currentActivity.get()?.also { activity ->
            it.toUri()?.also { uri ->
                CustomTabsIntent.Builder().build().launchUrl(activity, uri)
            }
        }
    }

    fun handle(url: String) {
        clickoutAction.invoke(url)
    }

    fun setClickoutAction(action: (String) -> Unit) {
        clickoutAction = action
    }
}
