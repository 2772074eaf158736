package app.paywall

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.children
import com.facebook.react.bridge.ReactApplicationContext
import com.mecom.tctubantia.nl.R
import com.pellatix.temptationsdk.Temptation
import com.pellatix.temptationsdk.data.model.ContentType
import com.pellatix.temptationsdk.data.model.ResolveRequest
import com.pellatix.temptationsdk.viewEngine.html.PaywallWebView
import com.pritefen.MainActivity
import com.pritefen.authentication.LoginActivity
import com.pritefen.authentication.SignInFixture.waitUntil
import com.pritefen.onboarding.LoginSeductionActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import temptation.action.TemptationActionHandler
import temptation.server.TemptationServer

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TemptationServer().start()
    private val nativeTemplate = javaClass.getResource("/temptation/native_template.json")!!.readText()

    @Before
    fun setUp() {
        System.setProperty("temptation.baseUrl", server.url)
        Temptation.cleanInstance()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("temptation.baseUrl")
    }

    private fun loginButton(paywall: View) = (paywall as ViewGroup).children.filterIsInstance<Button>().single()

    private fun nextStarted() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun openContentShowsTheResolvedPaywallInTheOverlay() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        server.addTemplate("kiev", "native-1", "POPUP", json = nativeTemplate)
        main.openContent(ContentType.ARTICLE, "article-7")
        waitUntil { main.supportFragmentManager.findFragmentByTag("temptation_popup_home")?.view != null }
        assertEquals("Inloggen", loginButton(main.supportFragmentManager.findFragmentByTag("temptation_popup_home")!!.view!!).text)

        server.addTemplate("kiev", "html-1", "TOAST", html = "<html><body>Word abonnee</body></html>")
        main.openContentById("section", "voetbal")
        val toaster = main.findViewById<ViewGroup>(R.id.toaster_container)
        waitUntil { toaster.childCount > 0 }
        assertTrue(toaster.getChildAt(0) is PaywallWebView)
        assertEquals(listOf("article-7", "voetbal"), server.resolveRequests.map { it.getString("contentId") })
    }

    @Test
    fun aPaywallsLoginButtonOpensTheLogin() {
        server.addTemplate("native", "native-1", "TOAST", json = nativeTemplate)
        val resolver = TemptationResolver(app, TemptationActionHandler(ReactApplicationContext(app)))
        var paywall: View? = null
        val scope = MainScope()
        scope.launch {
            resolver.getWallTemplateFlow(ResolveRequest("native", "key", null, "article-1"))
                .collect { paywall = it.getOrThrow().payWalls.single().view }
        }
        waitUntil { paywall != null }
        loginButton(paywall!!).performClick()
        scope.cancel()

        assertEquals(LoginActivity::class.java.name, nextStarted())
    }

    @Test
    fun theSeductionStepGoesOnToTheLoginOnALoginAction() {
        server.addTemplate("cienfuegos", "native-1", "TOAST", json = nativeTemplate)
        val seduction = Robolectric.buildActivity(LoginSeductionActivity::class.java).setup().get()
        val container = seduction.findViewById<ViewGroup>(R.id.paywallContainer)
        waitUntil { container.childCount > 0 }

        loginButton(container.getChildAt(0)).performClick()

        assertTrue(seduction.isFinishing)
        assertEquals(LoginActivity::class.java.name, nextStarted())
    }
}
