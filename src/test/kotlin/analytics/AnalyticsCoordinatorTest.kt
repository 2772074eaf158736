package analytics

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.security.MessageDigest
import java.util.Optional
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsCoordinatorTest {
    @Test
    fun comScoreStartsWithTheDevicesAdIdHashed() {
        // comScore's own start is native code; the ad id is the device's (Play services).
        val app = RuntimeEnvironment.getApplication()
        val started = LinkedBlockingQueue<Optional<String>>()
        val comScore = object : ComScoreAnalytics(app) {
            override fun startAnalytics(adId: String?) { started.add(Optional.ofNullable(adId)) }
        }

        AnalyticsCoordinator(comScore).subscribeToAdId()

        val adId = AdvertisingIdClient.getAdvertisingIdInfo(app).id!!
        val md5 = MessageDigest.getInstance("MD5").digest(adId.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(Optional.of(md5.take(16)), started.poll(10, TimeUnit.SECONDS))
    }
}
