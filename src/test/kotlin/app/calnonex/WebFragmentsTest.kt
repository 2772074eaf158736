package app.calnonex

import android.webkit.WebView
import com.facebook.react.bridge.ReactApplicationContext
import com.mecom.tctubantia.nl.R
import com.pritefen.MainActivity
import com.pritefen.localnews.LocalNewsModule
import com.pritefen.navigation.DeepLinkModule
import newsapi.NewsApiFixture
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web screens over the worlds: the football centre from a deep link, a local-news page from JavaScript. */
@RunWith(RobolectricTestRunner::class)
class WebFragmentsTest {
    private val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { reactContext.onHostResume(it) }

    private fun loadedUrl(tag: String): String? {
        var url: String? = null
        NewsApiFixture.waitUntil {
            main.supportFragmentManager.executePendingTransactions()
            val page = main.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<WebView>(
                if (tag == "CalnoNexFragment") R.id.calno_nex_web_view else R.id.generic_webView)
            url = page?.let { shadowOf(it).lastLoadedUrl }
            url != null
        }
        return url
    }

    @Test
    fun footballCentreAndLocalNewsLoadTheirPages() {
        DeepLinkModule(reactContext).handleDeeplink("https://www.newspaper.example/voetbalcenter/stand")
        assertEquals("https://www.newspaper.example/voetbalcenter/webview/stand?darkmode=off", loadedUrl("CalnoNexFragment"))

        LocalNewsModule(reactContext).openLocalNewsArticle("https://www.regional-paper.example/enschede", "Enschede")
        assertEquals("https://www.regional-paper.example/enschede", loadedUrl("LocalNewsFragment"))
    }

    @Test
    fun aFootballCentreLinkWithoutItsSectionLoadsAsGiven() {
        DeepLinkModule(reactContext).handleDeeplink("https://www.newspaper.example/calnonex/stand")
        assertEquals("https://www.newspaper.example/calnonex/stand?darkmode=off", loadedUrl("CalnoNexFragment"))
    }
}
