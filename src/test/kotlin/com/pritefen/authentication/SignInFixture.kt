package com.pritefen.authentication

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import app.bridge.result.ServiceFactory
import com.mecom.tctubantia.nl.R
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import net.pellatix.pipoidcsdk.PipOidc
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import signin.SignInServer

/** The sign-in stand-in, the app's settings pointed at it, and the steps a user takes to log in. */
object SignInFixture {
    /** The setting PipOidc.init takes at the app's start: its base URL is a system property. */
    const val BASE_URL_PROPERTY = "pipoidc.base.url"
    private val CLIENT_ID get() = RuntimeEnvironment.getApplication().getString(R.string.pip_oidc_client_id)
    val server: SignInServer by lazy {
        SignInServer(CLIENT_ID).also {
            System.setProperty(ServiceFactory.TOKEN_API_URL_PROPERTY, it.baseUrl)
            System.setProperty(BASE_URL_PROPERTY, it.baseUrl)
        }
    }

    /** What the app's start does (NewsApplication, once it compiles). */
    fun initPipOidc() = PipOidc.init { clientId = CLIENT_ID; baseUrl = server.baseUrl }

    /** AuthStore must be first touched off the main thread. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    fun openLogin(intent: Intent? = null): Pair<Activity, WebView> {
        initPipOidc()
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        return activity to activity.findViewById<ViewGroup>(R.id.login_container).getChildAt(0) as WebView
    }

    /** The user signs in on the page the WebView opened; the server redirects back with a code. */
    fun signIn(webView: WebView, email: String): String {
        val page = URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        page.requestMethod = "POST"
        page.doOutput = true
        page.outputStream.use { it.write("email=$email".toByteArray()) }
        return page.getHeaderField("Location")
    }

    fun logIn(email: String): Activity {
        val (activity, webView) = openLogin()
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, signIn(webView, email))
        waitUntil { activity.isFinishing }
        return activity
    }
}
