package com.pritefen

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import app.analytics.AnalyticsBackend
import app.analytics.AnalyticsHub
import app.events.JsEventRecorder
import app.push.PushHandlerFactory
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pritefen.configuration.ConfigurationModule
import com.pritefen.firebase.FirebaseModule
import com.pritefen.location.LocationModule
import com.pritefen.notifications.PushNotificationModule
import com.pritefen.notifications.PushNotificationService
import com.pritefen.push.PushChannelsLocalStorage
import com.pritefen.weather.WeatherModule
import fcm.FcmServer
import java.lang.reflect.Proxy
import java.util.Locale
import newsapi.NewsApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import playservices.ShadowGeocoder

/** The modules that answer JavaScript with data: configuration, remote config and analytics, location, weather, push state. */
@RunWith(RobolectricTestRunner::class)
class DataModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val reactContext = ReactApplicationContext(app)
    private val server = NewsApiServer()

    @get:Rule
    val js = JsEventRecorder()

    @Before
    fun setUp() {
        System.setProperty("network.baseUrl", server.baseUrl)
    }

    @After
    fun tearDown() {
        System.clearProperty("network.baseUrl")
        server.close()
    }

    /** What the module answers, "reject" for a rejection, waiting up to 10 s for work on other threads. */
    private fun answer(call: (Promise) -> Unit): Any? {
        val answers = java.util.Collections.synchronizedList(mutableListOf<Any?>())
        call(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
            answers += if (method.name == "resolve") args?.get(0) else method.name; null
        } as Promise)
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (answers.isNotEmpty()) return answers[0].let { if (it is ReadableMap) it.toHashMap() else it }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun theAppConfigurationComesFromTheServer() {
        server.config = mapOf("pushConfig" to mapOf("categories" to listOf(mapOf("categoryId" to "sport"))))

        assertTrue((answer(ConfigurationModule(reactContext)::getAppConfiguration) as String).contains("\"sport\""))
    }

    /** What the app hands analytics from now on: "event:id" for each event, "key=value" for each user property. */
    private fun analytics() = mutableListOf<String>().also { logged ->
        AnalyticsHub.setListeners(listOf(object : AnalyticsBackend {
            override fun logEvent(key: String, bundle: Bundle) { logged += "$key:${bundle.getString("id")}" }
            override fun logEventMap(key: String, map: HashMap<String, Any>) {}
            override fun setCollectionEnabled(shouldCollect: Boolean) {}
            override fun setUserProperty(key: String, value: String?) { logged += "$key=$value" }
        }))
    }

    @Test
    fun analyticsAndRemoteConfigGoThroughFirebase() {
        val logged = analytics()
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("FEATURE_X" to "enabled"))
        while (!defaults.isComplete) ShadowLooper.idleMainLooper()
        val module = FirebaseModule(reactContext)

        module.logEvent("article_view", JavaOnlyMap.of("id", "a1"))
        module.setUserProperty(JavaOnlyMap.of("segment", "sport"))

        assertEquals(listOf("article_view:a1", "segment=sport"), logged)
        assertEquals("enabled", (answer(module::getAllRemoteConfigValues) as Map<*, *>)["FEATURE_X"])
    }

    @Test
    fun withoutLocationAccessTheCodesAreUnauthorizedAndTheWeatherIsTheDefault() {
        server.weather = mapOf("temperature" to "12", "minimum" to "8", "maximum" to "14", "icon" to "sun")
        reactContext.onHostResume(Robolectric.buildActivity(MainActivity::class.java).setup().get())

        val codes = answer(LocationModule(reactContext)::getLocationCodes) as Map<*, *>
        val weather = answer(WeatherModule(reactContext)::getWeatherWidgetData) as Map<*, *>

        assertEquals(false, codes["locationServicesAuthorized"])
        assertEquals(false, codes["dataIsLocationBased"])
        assertEquals(mapOf("temperature" to "12", "minimum" to "8", "maximum" to "14", "icon" to "sun", "location" to ""), weather["weatherData"])
        assertEquals(false, weather["locationServicesAuthorized"])
    }

    @Test
    fun withLocationAccessTheCodesAndTheWeatherAreThoseOfTheDevicesLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ShadowGeocoder.addresses += Address(Locale("nl", "NL")).apply {
            latitude = 52.22; longitude = 6.89; countryCode = "NL"; postalCode = "7511 JE"; locality = "Enschede"
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.221; longitude = 6.893; time = System.currentTimeMillis()
        })
        server.weatherByLocation["NL/7511"] = mapOf("temperature" to "17", "minimum" to "11", "maximum" to "19", "icon" to "rain")
        reactContext.onHostResume(Robolectric.buildActivity(MainActivity::class.java).setup().get())

        val codes = answer(LocationModule(reactContext)::getLocationCodes) as Map<*, *>
        val weather = answer(WeatherModule(reactContext)::getWeatherWidgetData) as Map<*, *>

        assertEquals(mapOf("countryCode" to "NL", "postalCode" to "7511", "locality" to "Enschede"), codes["locationData"])
        assertEquals(mapOf("temperature" to "17", "minimum" to "11", "maximum" to "19", "icon" to "rain", "location" to "Enschede"), weather["weatherData"])
        assertEquals(true, weather["locationServicesAuthorized"])
    }

    @Test
    fun withLocationAccessButNoScreenTheCodesAndTheWeatherStillAnswer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

        val errorBundle = mapOf("countryCode" to "", "postalCode" to "", "locality" to "",
            "dataIsLocationBased" to false, "locationServicesAuthorized" to true, "locationPermissionsDenied" to false)

        assertEquals(errorBundle, answer(LocationModule(reactContext)::getLocationCodes))
        assertEquals("reject", answer(WeatherModule(reactContext)::getWeatherWidgetData))
    }

    @Test
    fun afterTheGrantTheDevicesLocationSettingsAreCheckedAndJavaScriptIsTold() {
        val logged = analytics()
        fun consent() = logged.filter { it.startsWith("isLocationConsentGiven=") }.map { it.substringAfter("=") }
        js.listen()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        js.reactContext.onHostResume(main)
        val module = WeatherModule(js.reactContext)

        answer(module::requestLocationTrackingAuthorization)
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("significant_location_change", "location_tracking_state_updated"), js.sent.map { it.first })
        assertEquals(listOf("true"), consent())

        // With the device's location off, the user is sent to its settings, and their OK comes back under request 35.
        js.sent.clear(); logged.clear()
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        answer(module::requestLocationTrackingAuthorization)
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("false"), consent())
        assertEquals(listOf("location_tracking_state_updated"), js.sent.map { it.first })
        val resolution = shadowOf(main).nextStartedActivityForResult
        assertEquals(35, resolution.requestCode)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.action)

        shadowOf(main).receiveResult(resolution.intent, Activity.RESULT_OK, null)

        assertEquals(listOf("false", "true"), consent())
        assertEquals(listOf("location_tracking_state_updated", "significant_location_change", "location_tracking_state_updated"), js.sent.map { it.first })
    }

    @Test
    fun pushStateComesFromTheTokenTheSettingsAndTheChosenCategories() {
        val token = FcmServer.register()
        PushChannelsLocalStorage().saveUserChannels(listOf("sport"))
        val module = PushNotificationModule(reactContext)

        assertEquals(token, answer(module::getDeviceToken))
        assertEquals(true, answer { module.getIsSubscribedToCategory("sport", it) })
        assertEquals(false, answer { module.getIsSubscribedToCategory("politiek", it) })
        FcmServer.send(Robolectric.setupService(PushNotificationService::class.java), mapOf("type" to "article", "title" to "Nieuws"))
        val notifications = app.getSystemService(NotificationManager::class.java)
        val channel = notifications.getNotificationChannel(PushHandlerFactory.CHANNEL_ID)
        assertEquals(true, answer(module::getIsRegisteredForRemoteNotifications))
        channel.importance = NotificationManager.IMPORTANCE_NONE // the user blocks the push channel
        assertEquals(false, answer(module::getIsRegisteredForRemoteNotifications))
        channel.importance = NotificationManager.IMPORTANCE_HIGH
        shadowOf(notifications).setNotificationsEnabled(false)
        assertEquals(false, answer(module::getIsRegisteredForRemoteNotifications))
    }
}
