package app.startup

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import app.analytics.AnalyticsHub
import app.analytics.FirebaseEventTracker
import app.analytics2.SnowplowHolder
import app.dynamicconfig.DynamicConfigUtils
import app.remoteconfig.RemoteConfigUtils
import app.sdk.SdkInitializer
import app.settings.PrivacyWallManager
import analytics.AnalyticsCoordinator
import analytics.ComScoreAnalytics
import com.facebook.FacebookSdk
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.dallania.widgetnetbinnen.NetBinnenWidget
import com.pritefen.location.LocationService

class AppStarter(private val context: Context) {

    suspend fun initializeTracking() {
        DynamicConfigUtils.initialize(context)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        SnowplowHolder.initialize(context)
        // The ComScore coordinator is created only when the remote flag is on.
        if (RemoteConfigUtils.isEnabled("FEATURE_COMSCORE", "enabled")) {
            AnalyticsCoordinator(
                comScoreAnalytics = ComScoreAnalytics(context)
            ).subscribeToAdId()
        }
        updateWidgetStatus()

        val inAppMessaging = RemoteConfigUtils.isEnabled("FEATURE_FIREBASE_IN_APP_MESSAGING", "enabled")
        // Suppression is the inverse of the flag: when the flag is off, in-app messages are held
        // back.
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!inAppMessaging)
        // This one opt-in value drives the ad user property and all three Facebook switches below,
        // so they always agree.
        val isAdvertisingEnabled = PrivacyWallManager.isSpecialFeaturesOptIn()
        AnalyticsHub.setUserProperty(
            "allow_personalized_ads",
            isAdvertisingEnabled.toString(),
        )

        FacebookSdk.setAutoLogAppEventsEnabled(isAdvertisingEnabled)
        FacebookSdk.setAutoInitEnabled(isAdvertisingEnabled)
        FacebookSdk.setAdvertiserIDCollectionEnabled(isAdvertisingEnabled)
        // Full initialisation runs only after opt-in; without it this method never initialises the
        // SDK.
        if (isAdvertisingEnabled) FacebookSdk.fullyInitialize()

        syncConsentId()
        reportLocationConsent()
        sendConsentSettings()
        SdkInitializer.initialize()
    }

    fun initConsentManager() {
        AnalyticsHub.setListeners(listOf(FirebaseEventTracker(context)))
        AnalyticsHub.setCollectionEnabled(true)
    }

    fun updateWidgetStatus() {
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(context, NetBinnenWidget::class.java)
        )
        // Stored as the string "true" or "false"; no placed widgets gives "false".
        AnalyticsHub.setUserProperty("widget_active", (ids.isNotEmpty()).toString())
    }

    fun syncConsentId() {
        t7.a_2.c.d {
            PrivacyWallManager.getAcceptedVendorIds()
        }
    }

    fun reportLocationConsent() {
        val value = LocationService().isLocationAvailable(context)
        AnalyticsHub.setUserProperty("isLocationConsentGiven", value.toString())
    }

    fun sendConsentSettings() {
        val isAlternateOptIn = PrivacyWallManager.isAdsAllowed()
        // CONSENT_REQUIRED is always true, and the four permission flags all copy the single
        // isAdsAllowed result.
        val data = mapOf(
            r7.a_2.CONSENT_REQUIRED to true,
            r7.a_2.AD_ALLOWED to isAlternateOptIn,
            r7.a_2.PV_ALLOWED to isAlternateOptIn,
            r7.a_2.RECS_ALLOWED to isAlternateOptIn,
            r7.a_2.SEGMENT_ALLOWED to isAlternateOptIn,
        )
        p7.g_2.a.a().a(r7.e_2.a_2(data))
    }
}
