/*
 * Turns incoming deep-link URIs into native screens, analytics events or React Native navigation.
 * URIs from the launch intent, new intents and login results go through handleDeepLink to the view
 * model together with the referrer. The maps posted on deeplinkDataLiveData are then dispatched by
 * their deep_link_action value in handleDeepLinkAction. Most branches pick a section through the
 * abstract setSectionType, which subclasses implement, and publish the action map as an event.
 * Login runs as a for-result round trip whose returned data URI is fed back through
 * handleDeepLink.
 */
package app.bridge.result

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.browser.ExternalLinkOpener
import com.pritefen.authentication.LoginActivity
import com.pritefen.reportnews.ReportNewsActivity
import com.pritefen.settings.SettingsActivity
import app.events.EventPublisher
import java.util.HashMap
import app.navigation.NewsNavigator
import app.navigation.PrivacyNavigator

abstract class DeepLinkActivity : AppUpdateActivity() {
    fun handleDeepLink(deepLink: Uri?) {
        // The activity's referrer goes along with the URI; a null URI is passed on as is.
        viewModel.handleDeepLink(deepLink, referrer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful login that returns an Intent with a data URI restarts deep-link
        // handling; a cancel or missing data ends here.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK && data != null) {
                data.data?.let { handleDeepLink(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed from creation for the activity's lifecycle; null posts are ignored.
        viewModel.deeplinkDataLiveData.observe(
            this) { map ->
                map?.let { handleDeepLinkAction(it) }
            }
    }

    override fun onNewIntent(intent: Intent) {
        // The URI is read before it is cleared, and news navigation is reset only when one is
        // present.
        val uri = intent?.data
        if (uri != null) NewsNavigator.resetNewsNavigation(this)
        // Clearing the data keeps the superclass's new-intent handling from seeing the link, which
        // is handled only through the view model below; setIntent makes the cleared intent the
        // current one.
        intent?.data = null
        super.onNewIntent(intent.also { setIntent(it) })
        handleDeepLink(
            uri
        )
    }

    private fun handleDeepLinkAction(deepLinkAction: HashMap<String, String>) {
        // A missing key gives null, which falls through to the else branch and does nothing.
        val action: String? = deepLinkAction["deep_link_action"]
        when (action) {
            HANDLE_ARTICLE_DETAIL -> openArticle(deepLinkAction)

            HANDLE_REGION_NATIVELY -> setSectionType(NewsNavigator.getRegionSectionType())

            // Example: the action deeplink_read_later selects the default section and publishes
            // that same name with the full map.
            deeplinkEventReadLater -> {
                setSectionType(NewsNavigator.getDefaultSectionType())
                logDeepLinkEvent(deeplinkEventReadLater, deepLinkAction)
            }

            deeplinkEventDossier -> openDossier(deeplinkEventDossier, deepLinkAction)

            HANDLE_CAMPAIGN_NATIVELY -> openExternalUrl(deepLinkAction["deep_link_url"])

            HANDLE_LOGIN -> openLogin(Uri.parse(deepLinkAction["deep_link_url"]))
            HANDLE_EXTERNAL_DOMAIN -> openExternalUrl(deepLinkAction["deep_link_url"])
            HANDLE_PUSH_SETTING_NATIVELY -> SettingsActivity.start(applicationContext)
            HANDLE_GOAL_ALERT_SETTING_NATIVELY -> openVelveVanSettings()
            HANDLE_FOOTBALL_CENTER_NATIVELY -> openCalnoNex(deepLinkAction["deep_link_url"])
            HANDLE_PRIVACY_NATIVELY -> PrivacyNavigator.openPrivacySettings(this)
            HANDLE_MAILTO_NATIVELY -> openMailto(Uri.parse(deepLinkAction["deep_link_url"]))
            TRANSMIT_TO_RN -> {
                // Reuses the current intent with the link as data and ACTION_VIEW. Calling
                // super.onNewIntent hands it straight to the superclass, skipping this class's own
                // navigation reset and view-model handling.
                val intent = intent
                intent.data = Uri.parse(deepLinkAction["deep_link_url"])
                intent.action = Intent.ACTION_VIEW
                super.onNewIntent(intent)
            }

            HANDLE_REPORT_NEWS_NATIVELY -> openReportNews()

            // Unhandled actions are only logged
            else -> action?.let { logDeepLinkEvent(it, deepLinkAction) }
        }
    }

    /**
     * The section_name key decides both the section and the event name: if present, the region
     * section and deeplink_regio_article, and if absent, the default section and deeplink_article.
     * The String map is published as is under an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun openArticle(deepLinkAction: HashMap<String, String>) {
        val event: String
        if (deepLinkAction.containsKey(INTENT_KEY_SECTION_NAME)) {
            setSectionType(NewsNavigator.getRegionSectionType())
            event = deeplinkEventRegionArticle
        } else {
            setSectionType(NewsNavigator.getDefaultSectionType())
            event = deeplinkEventArticle
        }
        EventPublisher().publish(event, deepLinkAction as HashMap<String, Any>)
    }

    @Suppress("UNCHECKED_CAST")
    fun openDossier(event: String, deepLinkAction: HashMap<String, String>) {
        setSectionType(NewsNavigator.getDefaultSectionType())
        EventPublisher().publish(event, deepLinkAction as HashMap<String, Any>)
    }

    /**
     * Implemented by subclasses; receives the NewsNavigator section type chosen for each link.
     */
    abstract fun setSectionType(sectionType: Int)

    fun openCalnoNex(deepLink: String?) {
        setSectionType(NewsNavigator.getDefaultSectionType())
        NewsNavigator.openCalnoNex(this, deepLink)
    }

    fun openMailto(uri: Uri) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // The new-task flag starts the mail handler in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = uri
        startActivity(intent)
    }

    fun openVelveVanSettings() {
        val intent = SettingsActivity.createOnboardingIntent(applicationContext)
        applicationContext.startActivity(intent)
    }

    fun openReportNews() {
        ReportNewsActivity.start(applicationContext)
    }

    /**
     * Handles the data URI of the intent the activity currently holds.
     */
    fun handleLaunchIntent() {
        handleDeepLink(intent.data)
    }

    @Suppress("UNCHECKED_CAST")
    fun logDeepLinkEvent(event: String, deepLinkAction: HashMap<String, String>?) {
        // A null map is published as an empty one.
        EventPublisher().publish(event, (deepLinkAction as HashMap<String, Any>?) ?: HashMap())
    }

    fun openExternalUrl(deepLink: String?) {
        // A null URL opens nothing.
        deepLink?.let {
            ExternalLinkOpener.openUrl(deepLink, "", this)
        }
    }

    fun openLogin(uri: Uri?) {
        // Starts login as onboarding with the deep-link URI attached; the data URI of its result
        // is read back in onActivityResult under REQUEST_LOGIN.
        startActivityForResult(LoginActivity.createIntent(this, isOnboarding = true).apply {
            data = uri
        }, REQUEST_LOGIN)
    }

    companion object {
        private const val REQUEST_LOGIN = 12
        private const val INTENT_KEY_SECTION_NAME = "section_name"
        private const val deeplinkEventArticle = "deeplink_article"
        private const val deeplinkEventRegionArticle = "deeplink_regio_article"
        private const val deeplinkEventReadLater = "deeplink_read_later"
        private const val deeplinkEventDossier = "deeplink_dossier"
        private const val HANDLE_LOGIN = "HANDLE_LOGIN"
        private const val HANDLE_GOAL_ALERT_SETTING_NATIVELY = "HANDLE_GOAL_ALERT_SETTING_NATIVELY"
        private const val HANDLE_MAILTO_NATIVELY = "HANDLE_MAILTO_NATIVELY"
        private const val HANDLE_PRIVACY_NATIVELY = "HANDLE_PRIVACY_NATIVELY"
        private const val HANDLE_EXTERNAL_DOMAIN = "HANDLE_EXTERNAL_DOMAIN"
        private const val HANDLE_ARTICLE_DETAIL = "HANDLE_ARTICLE_DETAIL"
        private const val HANDLE_REGION_NATIVELY = "HANDLE_REGION_NATIVELY"
        private const val HANDLE_PUSH_SETTING_NATIVELY = "HANDLE_PUSH_SETTING_NATIVELY"
        private const val HANDLE_FOOTBALL_CENTER_NATIVELY = "HANDLE_FOOTBALL_CENTER_NATIVELY"
        private const val TRANSMIT_TO_RN = "TRANSMIT_TO_RN"
        private const val HANDLE_CAMPAIGN_NATIVELY = "HANDLE_CAMPAIGN_NATIVELY"
        private const val HANDLE_REPORT_NEWS_NATIVELY = "HANDLE_REPORT_NEWS_NATIVELY"
    }
}
