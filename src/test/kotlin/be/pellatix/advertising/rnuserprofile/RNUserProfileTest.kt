package be.pellatix.advertising.rnuserprofile

import android.Manifest
import android.app.Activity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import consent2.ConsentManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RNUserProfileTest {

    /** The app started without the location SDK's settings (README): no SDK tracks, whatever the consents. */
    @Test
    fun trackingNeedsAnActivityAndWithoutTheLocationSdkDoesNotStart() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ConsentManager.applyConsent(true)
        val reactContext = ReactApplicationContext(app)
        val answers = mutableListOf<Any?>()
        val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
            answers += if (method.name == "resolve") args[0] else (args[0] as Throwable).message; null
        } as Promise
        val consents = JavaOnlyMap.of("basicConsent", true, "fullConsent", true, "segmentConsent", true, "locationAllowed", true)

        RNUserProfile(reactContext).startTracking(consents, promise)
        reactContext.onHostResume(Robolectric.buildActivity(Activity::class.java).setup().get())
        RNUserProfile(reactContext).startTracking(consents, promise)

        assertEquals(listOf("Current activity not found", false), answers)
    }
}
