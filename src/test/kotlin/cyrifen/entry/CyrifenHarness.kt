package cyrifen.entry

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import be.pellatix.advertising.rnuserprofile.RNUserProfile
import com.android.volley.RequestQueue
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import config.DateFormats
import consent.ConsentManagerState
import consent.manager.CyrifenInit
import consent2.ConsentManager
import cyrifen.server.CyrifenServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.Executors

/**
 * A fresh SDK process on a fresh app that the app's start makes with the location SDK's settings (the server
 * stand-in's address, key and secret), the consent flow that starts tracking, and the device's state. The test
 * classes' applications are lazy, so that the settings are there before the app starts.
 */
object CyrifenHarness {
    const val KEY_ID = "app-id"
    const val SECRET = "app-secret"
    val server by lazy { CyrifenServer(KEY_ID, SECRET) }
    private val settings get() = mapOf("cyrifen.base.url" to server.baseUrl, "cyrifen.client.id" to KEY_ID, "cyrifen.client.secret" to SECRET)
    val app get() = RuntimeEnvironment.getApplication()
    /** The device's advertising ID (the Play services stand-in's, one per app install). */
    val adId: String get() = AdvertisingIdClient.getAdvertisingIdInfo(app).id!!

    private val sdkClasses = listOf(
        "cyrifen.entry.CyrifenSdk", "consent.manager.CyrifenManager", "ai.cyrifen.sdk.core.AdvertisingManager",
        "ai.cyrifen.sdk.core.UserManager", "app.tracking.SettingsManager", "ai.cyrifen.sdk.core.GeofenceNotificationManager",
        "ai.cyrifen.sdk.core.GeofenceManager2", "ai.cyrifen.sdk.core.GeofenceManager", "ai.cyrifen.sdk.core.InteractionManager",
        "app.tracking.GeofenceManager", "app.tracking.GeofenceStore", "app.tracking.GeofenceSelector", "app.tracking.ConsentManager",
        "app.tracking.PeriodicSync", "app.tracking.SdkInitializer2", "app.tracking.UserActivityManager", "app.tracking.LocationManager2",
        "app.tracking.DatabaseHelper", "app.tracking.PreferenceStore", "preferences.AppPreferences"
    ).map { Class.forName(it) }

    /** Drops the SDK's static state, as a new process of the same app would. */
    fun newProcess() {
        for (clazz in sdkClasses) for (field in clazz.declaredFields) {
            val mods = field.modifiers
            if (!Modifier.isStatic(mods) || Modifier.isFinal(mods) || field.type.isArray || field.type == String::class.java) continue
            field.isAccessible = true
            // The old process's requests end with it: none answers into the new one.
            if (field.type == RequestQueue::class.java) (field.get(null) as RequestQueue?)?.run { cancelAll { true }; stop() }
            if (field.type == Boolean::class.javaPrimitiveType) field.setBoolean(null, false) else if (!field.type.isPrimitive) field.set(null, null)
        }
        // A new process reads the server's address setting afresh (DateFormats' static initialiser).
        DateFormats.BASE_URL = System.getProperty("cyrifen.base.url")
        DateFormats.defaultEndpoint = DateFormats.BASE_URL + "/api/2/track"
        CyrifenInit.init(app)
        Class.forName("consent.manager.CyrifenManager").getDeclaredField("state").apply { isAccessible = true }.set(null, ConsentManagerState.load())
    }

    /** The settings, then a new process on a new app (it starts at its first use, in [newProcess]), on a device that grants location. */
    fun reset() {
        server.clear()
        server.put("/api/2/consents/en_EN/android", """{"data":[{"type":"gdpr","title":"Privacy"}]}""")
        server.put("/api/2/settings", """{"data":{"parameters":{"tracking":true,"max_notifications_per_consumer":1}}}""")
        settings.forEach { (name, value) -> System.setProperty(name, value) }
        newProcess()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor { }.setTaskExecutor(Executors.newSingleThreadExecutor()).build())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A test rule: [reset] first; the settings go after the test, so that later tests' apps start without the SDK. */
    class Started : ExternalResource() {
        override fun before() = reset()

        override fun after() = settings.keys.forEach { System.clearProperty(it) }
    }

    /**
     * The consent wall's choice with every consent given, then JavaScript's RNUserProfile.startTracking with every
     * consent, over the activity, which starts tracking; returns what it resolves.
     */
    fun startTracking(activity: Activity): Boolean {
        ConsentManager.applyConsent(true)
        val reactContext = ReactApplicationContext(app).apply { onHostResume(activity) }
        var answer: Any? = null
        val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, _, args -> answer = args[0]; null } as Promise
        RNUserProfile(reactContext).startTracking(
            JavaOnlyMap.of("basicConsent", true, "fullConsent", true, "segmentConsent", true, "locationAllowed", true), promise)
        await { answer != null }
        return answer as? Boolean ?: throw AssertionError("startTracking rejected: $answer")
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for a second, long enough for a local request to be answered. */
    fun settle() = repeat(50) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /** Runs a worker as WorkManager would, off the main thread, while the main looper runs. */
    fun <W : Worker> runWorker(workerClass: Class<W>): ListenableWorker.Result {
        val params = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), androidx.work.Data.EMPTY,
            emptyList<String>(), WorkerParameters.RuntimeExtras(), 1, 0, Executors.newSingleThreadExecutor(), null, null, null, null)
        val worker = workerClass.getConstructor(Context::class.java, WorkerParameters::class.java).newInstance(app, params)
        val result = Executors.newSingleThreadExecutor().submit<ListenableWorker.Result> { worker.doWork() }
        await { result.isDone }
        return result.get()
    }

    fun tagged(tag: String) = WorkManager.getInstance(app).getWorkInfosByTag(tag).get()
}
