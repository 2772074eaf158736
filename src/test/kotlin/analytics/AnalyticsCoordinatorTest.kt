package analytics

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
    fun comScoreStartsWithoutTheAdIdWhenTheLookupFails() {
        // comScore's own start is native code; the device has no Play services, so the ad id lookup fails.
        val started = LinkedBlockingQueue<Optional<String>>()
        val comScore = object : ComScoreAnalytics(RuntimeEnvironment.getApplication()) {
            override fun startAnalytics(adId: String?) { started.add(Optional.ofNullable(adId)) }
        }

        AnalyticsCoordinator(comScore).subscribeToAdId()

        assertEquals(Optional.empty<String>(), started.poll(10, TimeUnit.SECONDS))
    }
}
