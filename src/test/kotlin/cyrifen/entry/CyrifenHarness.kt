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
import com.android.volley.RequestQueue
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import config.DateFormats
import consent.ConsentManagerState
import consent.manager.CyrifenInit
import consent.model.ConsentSdkSpec
import consent.model.Consents2
import consent3.ConsentSdkFactory
import cyrifen.server.CyrifenServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Modifier
import java.util.UUID
import java.util.concurrent.Executors

/** A fresh SDK process on a fresh app, the SDK's server stand-in, and the device's answers. */
object CyrifenHarness {
    const val KEY_ID = "app-id"
    const val SECRET = "app-secret"
    val server by lazy { CyrifenServer(KEY_ID, SECRET) }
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
        CyrifenInit.init(app)
        Class.forName("consent.manager.CyrifenManager").getDeclaredField("state").apply { isAccessible = true }.set(null, ConsentManagerState.load())
    }

    /** A new process on a new app, pointed at the server stand-in, on a device that grants location. */
    fun reset() {
        newProcess()
        server.clear()
        DateFormats.BASE_URL = server.baseUrl
        DateFormats.defaultEndpoint = server.baseUrl + "/api/2/track"
        server.put("/api/2/consents/en_EN/android", """{"data":[{"type":"gdpr","title":"Privacy"}]}""")
        server.put("/api/2/settings", """{"data":{"parameters":{"tracking":true,"max_notifications_per_consumer":1}}}""")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor { }.setTaskExecutor(Executors.newSingleThreadExecutor()).build())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The app's consent flow with the user's consent, which starts tracking; returns its result. */
    fun startTracking(activity: Activity): Boolean {
        val sdk = ConsentSdkFactory().create(app, ConsentSdkSpec.ConsentSdkConfig(KEY_ID, SECRET, listOf("segments")))
        var started: Boolean? = null
        sdk.trackingManagers.prompt(activity, Consents2(true, true, true, true)) { started = it }
        await { started != null }
        return started!!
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
