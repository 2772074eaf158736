/*
 * Routes clicks from the ad view: sponsored items open their click-through URL in a Custom Tab
 * built from the injected builder, while article items are handed back to the presenter as a
 * signal for the host to handle.
 */
package app.plista

import android.content.Context
import android.net.Uri
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.banner.react.IntentFactory
import androidx.browser.customtabs.CustomTabsIntent
import be.pellatix.advertising.banner.plista.model.PlistaAdItem
import be.pellatix.advertising.banner.plista.model.PlistaArticleItem

class AdClickHandler(
    private val adResponseListener: AdPresenter,
    private val customTabsIntentBuilder: CustomTabsIntent.Builder = CustomTabsIntent.Builder(),
    intentFactory: IntentFactory = IntentFactory(),
) {

    fun adItemClicked(
        context: Context,
        adItem: PlistaAdItem,
    ) {
        val customTabsIntent = customTabsIntentBuilder.build()
        customTabsIntent.launchUrl(context, Uri.parse(adItem.clickThroughUrl))
    }

    fun articleItemClicked(articleItem: PlistaArticleItem) {
        // Articles with a null URL are dropped with no signal, so the presenter hears nothing
        // about that click.
        articleItem.articleUrl?.let {
            adResponseListener.onSignal(AdSignal.AdEvent.UnhandledClickEvent(url = it))
        }
    }
}
