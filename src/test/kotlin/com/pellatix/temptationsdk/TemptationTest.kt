package com.pellatix.temptationsdk

import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.data.model.ActionType
import com.pellatix.temptationsdk.data.model.HtmlPayWall
import com.pellatix.temptationsdk.data.model.NativePayWall
import com.pellatix.temptationsdk.data.model.ResolveRequest
import com.pellatix.temptationsdk.data.model.ResolveResponse
import com.pellatix.temptationsdk.data.model.SdkErrorType
import com.pellatix.temptationsdk.data.model.TemptationInitBundle
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.domain.ResolveDelegate
import com.pellatix.temptationsdk.viewEngine.html.PaywallWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import temptation.server.TemptationServer

@RunWith(RobolectricTestRunner::class)
class TemptationTest {

    private val server = TemptationServer().start()
    private val actions = ArrayList<Action>()
    private val analytics = ArrayList<Map<String, String>>()
    private var response: ResolveResponse? = null
    private var error: SdkErrorType? = null
    private lateinit var temptation: Temptation

    @Before
    fun setUp() {
        Temptation.cleanInstance()
        temptation = Temptation.getInstance(
            TemptationInitBundle(RuntimeEnvironment.getApplication(), server.url, "1.0")
        )
    }

    @After
    fun tearDown() = server.stop()

    private fun resolve(zone: String, userId: String? = null) {
        response = null
        temptation.resolve(
            ResolveRequest(zone, "key", userId, "article-1"),
            object : ResolveDelegate {
                override fun success(resolveResponse: ResolveResponse) { response = resolveResponse }
                override fun error(sdkErrorType: SdkErrorType, error: Exception) { this@TemptationTest.error = sdkErrorType }
            },
            object : ActionDelegate {
                override fun onActionEvent(action: Action) { actions.add(action) }
            },
            object : AnalyticsDelegate {
                override fun onAnalyticsEvent(analyticsEvent: Array<Map<String, String>>) { analytics.addAll(analyticsEvent) }
            }
        )
        val deadline = System.currentTimeMillis() + 10_000
        while (response == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun readerWithoutAccessGetsTheHtmlOrNativePaywallOfTheZone() {
        server.addTemplate("kiev", "html-1", "POPUP", html = "<html><body>Word abonnee</body></html>")
        server.addTemplate("native", "native-1", "TOAST", json = javaClass.getResource("/temptation/native_template.json")!!.readText())

        resolve("kiev")
        val html = response!!.payWalls.single() as HtmlPayWall
        assertTrue(response!!.reducedContent)
        assertTrue(html.view is PaywallWebView)
        assertEquals("POPUP", html.position.name)
        val request = server.resolveRequests.single()
        assertEquals("article-1", request.getString("contentId"))
        assertEquals("article", request.getString("contentType"))
        assertFalse(request.has("trackingId"))

        resolve("native")
        val native = response!!.payWalls.single() as NativePayWall
        assertEquals(response!!.trackingId.id, server.resolveRequests[1].getString("trackingId"))
        assertEquals(listOf(mapOf("paywall_view" to "{\"zone\":\"native\"}")), analytics)
        val button = (native.view as ConstraintLayout).let { root ->
            (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Button>().single()
        }
        assertEquals("Inloggen", button.text.toString())
        button.performClick()
        assertEquals(ActionType.login, actions.single().type)
        assertEquals(mapOf("paywall_login" to "{}"), analytics.last())
    }

    @Test
    fun anImageWithoutAStyleClassStillShowsItsImage() {
        server.addTemplate("image", "native-2", "TOAST",
            json = """{"styleClasses":{},"rootView":{"kind":"image","content":{"url":"local://ic_region_check"}},"events":[]}""")

        resolve("image")
        assertNotNull(((response!!.payWalls.single() as NativePayWall).view as ImageView).drawable)
    }

    @Test
    fun subscriberGetsNoPaywall() {
        server.addTemplate("kiev", "html-1", "POPUP", html = "<html></html>")
        server.addSubscriber("subscriber-1")

        resolve("kiev", userId = "subscriber-1")
        assertFalse(response!!.reducedContent)
        assertTrue(response!!.payWalls.isEmpty())

        resolve("kiev", userId = "reader-2")
        assertTrue(response!!.reducedContent)
        assertEquals(1, response!!.payWalls.size)
    }

    @Test
    fun unknownZoneIsAServiceError() {
        resolve("nowhere")
        assertEquals(SdkErrorType.SERVICE_ERROR, error)
        assertEquals(null, response)
    }
}
