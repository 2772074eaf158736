/*
 * Application class that sets up login at start and serves the widget, region and consent modules
 * through the interfaces it implements. Widget article taps open a web URL in
 * ConsentPrivacyActivity, region and tracking calls are forwarded to EventPublisher, and both the
 * region and the API base URL return the same API host.
 */
package app.bridge.result

import android.app.Application
import android.content.Intent
import android.net.Uri
import app.consentmanager.ProfileConfigProvider
import com.pritefen.ConsentPrivacyActivity
import com.mecom.tctubantia.nl.R
import consent2.ConsentManager
import consent.model.ConsentSdkSpec
import app.events.EventPublisher
import java.util.HashMap
import net.pellatix.pipoidcsdk.PipOidc
import region.RegionModuleInterface
import widget.netbinnen.WidgetPreferences

open class NewsApplication : Application(), WidgetPreferences, RegionModuleInterface,
    ProfileConfigProvider {
    /**
     * Login (PipOidc) is set up at the start; its server's address is the setting pipoidc.base.url.
     */
    override fun onCreate() {
        super.onCreate()
        PipOidc.init {
            clientId = getString(R.string.pip_oidc_client_id)
            baseUrl = System.getProperty("pipoidc.base.url", "https://login.newspaper.example/")
        }
    }

    override fun openArticle(articleId: String?) {
        // Example: articleId 123 gives the path /article/~a123 and a null id gives
        // /detail/net-binnen; either path is joined to the web host with context=widget.
        val urlPath = articleId?.let { "/article/~a$articleId" } ?: "/detail/net-binnen"
        val urlString = "$REGIO_HOST_WEB$urlPath?context=widget"
        val intent = Intent(
            applicationContext,
            ConsentPrivacyActivity::class.java
        )
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(urlString)
        startActivity(intent)
    }

    override fun storeRegions(key: String, regions: Array<String>) {
        EventPublisher().publishArray(key, regions)
    }

    /**
     * Built once, when the application object is constructed.
     */
    override val configs: List<ConsentSdkSpec> =
        ConsentManager.buildConfigs()

    override fun trackEvent(key: String, value: HashMap<String, Any>) {
        EventPublisher().publish(key, value)
    }

    override fun getRegionsBaseUrl(): String = REGIO_HOST_API
    override fun getLogo(): Int = R.mipmap.ic_launcher

    override fun getApiBaseUrl(): String = REGIO_HOST_API

    companion object {
        private const val REGIO_HOST_WEB = "https://www.newspaper.example"
        private const val REGIO_HOST_API = "https://mobileapi.newspaper.example/mobile/"
    }
}
