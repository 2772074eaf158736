package app.consentmanager

import be.pellatix.advertising.rnuserprofile.RNUserProfile
import be.pellatix.advertising.userprofile.UserProfileEventsTransmitter
import com.altetra.cxensesdk.AltetraSdk
import com.altetra.cxensesdk.model.PageViewEvent
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import consent2.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class UserProfileSDKTest {
    private val app = RuntimeEnvironment.getApplication()
    private val altetra = AltetraSdk.getInstance()
    private val userId = altetra.defaultUserId!!
    private val pageView = mapOf("method" to "pageView", "siteId" to "1129", "location" to "https://www.news.example/a")

    @Before
    fun setUp() {
        altetra.pendingEvents.clear()
        UserProfileSDK.init(app, ConsentManager.buildConfigs())
    }

    private fun segmentsFromJs(consents: JavaOnlyMap): Any? {
        var answer: Any? = null
        val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
            answer = if (method.name == "resolve") (args[0] as ReadableMap).toHashMap() else args[0]; null
        } as Promise
        RNUserProfile(ReactApplicationContext(app)).getSegments(consents, promise)
        return answer
    }

    @Test
    fun segmentsAreFetchedOnceAndThenServedFromTheCache() {
        altetra.segmentsByUser[userId] = setOf("1138550704402374590")
        ConsentManager.applyConsent(true)
        altetra.segmentsByUser[userId] = setOf("1137424804054047960")

        assertEquals(mapOf("cxsg" to "1138550704402374590"), segmentsFromJs(JavaOnlyMap.of("segmentConsent", true)))
        assertEquals(emptyMap<String, Any>(), segmentsFromJs(JavaOnlyMap.of("segmentConsent", false)))
    }

    @Test
    fun storedConsentIsReadBackAfterARestart() {
        UserProfileEventsTransmitter().execute(pageView)
        ConsentManager.applyConsent(true)
        UserProfileSDK.init(app, ConsentManager.buildConfigs())

        UserProfileEventsTransmitter().execute(pageView)

        val event = altetra.pendingEvents.single() as PageViewEvent
        assertEquals("https://www.news.example/a", event.location)
    }
}
