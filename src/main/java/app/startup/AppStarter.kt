/*
 * Wires up crash reporting, analytics, in-app messaging, the Facebook SDK and consent reporting
 * from one Context at app start. initializeTracking is the main path: it initializes dynamic
 * config first, lets remote-config flags decide ComScore and in-app messaging, and lets the
 * PrivacyWallManager geolocation answer drive the ad switches. It then ends with consent reporting
 * and SdkInitializer2. Most steps write string user properties into the shared AnalyticsHub.
 * initConsentManager is a separate entry point that attaches a FirebaseEventTracker and turns
 * collection on.
 */
package app.startup

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import app.analytics.AnalyticsHub
import app.analytics.FirebaseEventTracker
import app.analytics2.SnowplowHolder
import app.config2.SupplierHolder
import app.consentmanager.UserProfileSDK
import app.dynamicconfig.DynamicConfigUtils
import app.remoteconfig.RemoteConfigUtils
import app.tracking.SdkInitializer2
import app.settings.PrivacyWallManager
import analytics.AnalyticsCoordinator
import analytics.ComScoreAnalytics
import com.facebook.FacebookSdk
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.dallania.widgetnetbinnen.NetBinnenWidget
import com.pritefen.location.LocationService
import consent.model.ConsentKeys
import consent.model.ConsentRequest

class AppStarter(private val context: Context) {

    suspend fun initializeTracking() {
        DynamicConfigUtils.initDynamicConfig(context)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        SnowplowHolder.initialize(context)
        // ComScore is only wired up when the remote flag reads true; otherwise no coordinator is
        // created and no ad id subscription happens.
        if (RemoteConfigUtils.getBoolean("FEATURE_COMSCORE", "enabled")) {
            AnalyticsCoordinator(
                comScoreAnalytics = ComScoreAnalytics(context)
            ).subscribeToAdId()
        }
        updateWidgetStatus()

        val inAppMessaging = RemoteConfigUtils.getBoolean("FEATURE_FIREBASE_IN_APP_MESSAGING", "enabled")
        // Suppression is the inverse of the flag, so a false flag means messages are suppressed.
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!inAppMessaging)
        // This one geolocation answer feeds both the user property and all three Facebook switches
        // below.
        val isAdvertisingEnabled = PrivacyWallManager.isGeoLocationAccepted()
        AnalyticsHub.setUserProperty(
            "allow_personalized_ads",
            isAdvertisingEnabled.toString(),
        )

        FacebookSdk.setAutoLogAppEventsEnabled(isAdvertisingEnabled)
        FacebookSdk.setAutoInitEnabled(isAdvertisingEnabled)
        FacebookSdk.setAdvertiserIDCollectionEnabled(isAdvertisingEnabled)
        // Full initialization happens only when accepted; when false the SDK keeps auto-init and
        // event logging off.
        if (isAdvertisingEnabled) FacebookSdk.fullyInitialize()

        syncConsentId()
        reportLocationConsent()
        sendConsentSettings()
        SdkInitializer2.init(context)
    }

    fun initConsentManager() {
        AnalyticsHub.setListeners(listOf(FirebaseEventTracker(context)))
        AnalyticsHub.setCollectionEnabled(true)
    }

    fun updateWidgetStatus() {
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(context, NetBinnenWidget::class.java)
        )
        AnalyticsHub.setUserProperty("widget_active", (ids.isNotEmpty()).toString())
    }

    fun syncConsentId() {
        // The lambda is stored, so vendor ids are read whenever the source is invoked, not at
        // registration.
        SupplierHolder.registerSource {
            PrivacyWallManager.getAcceptedVendorIds()
        }
    }

    fun reportLocationConsent() {
        val value = LocationService().isLocationAvailable(context)
        AnalyticsHub.setUserProperty("isLocationConsentGiven", value.toString())
    }

    fun sendConsentSettings() {
        val isAlternateOptIn = PrivacyWallManager.hasTargetedAdvertisingConsent()
        val data = mapOf(
            ConsentKeys.CONSENT_REQUIRED to true,
            ConsentKeys.AD_ALLOWED to isAlternateOptIn,
            ConsentKeys.PV_ALLOWED to isAlternateOptIn,
            ConsentKeys.RECS_ALLOWED to isAlternateOptIn,
            ConsentKeys.SEGMENT_ALLOWED to isAlternateOptIn,
        )
        UserProfileSDK.eventManager.onResult(ConsentRequest.Consent(data))
    }
}
