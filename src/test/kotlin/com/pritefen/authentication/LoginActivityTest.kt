package com.pritefen.authentication

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.auth.AuthStore
import com.mecom.tctubantia.nl.R
import com.pritefen.onboarding.OnBoardingPushNotificationActivity
import org.robolectric.RuntimeEnvironment
import com.pritefen.authentication.SignInFixture.offMain
import com.pritefen.authentication.SignInFixture.openLogin
import com.pritefen.authentication.SignInFixture.server
import com.pritefen.authentication.SignInFixture.signIn
import com.pritefen.authentication.SignInFixture.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun loginFromTheRedirectWithACodeStoresTheIdToken() {
        val (activity, webView) = openLogin()

        val redirect = signIn(webView, "reader@example.org")
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("reader@example.org", offMain { AuthStore.user?.email })
    }

    @Test
    fun aRedirectCarryingAnotherLoginsStateIsNotExchanged() {
        val redirect = signIn(openLogin().second, "reader@example.org")
        val (_, webView) = openLogin()

        assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
    }

    @Test
    fun anOnboardingLoginGoesOnToThePushStep() {
        val app = RuntimeEnvironment.getApplication()
        val (activity, webView) = openLogin(
            LoginActivity.createIntent(app, true).putExtra(LoginActivity.EXTRA_MANDATORY_ONBOARDING_PUSH, true)
        )

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, signIn(webView, "new@example.org"))
        waitUntil { activity.isFinishing }

        assertEquals(OnBoardingPushNotificationActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun redirectWithAnErrorAndNoCodeEndsTheLoginWithoutAToken() {
        val before = offMain { AuthStore.idToken }
        val (activity, webView) = openLogin()

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(
            webView, "${server.baseUrl}continue?error=account_selection_required"
        )
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(before, offMain { AuthStore.idToken })
    }

    @Test
    fun aVerifyLinkThatIsNoWebAddressEndsTheLoginWithTheFailure() {
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(app, LoginActivity::class.java).setData(Uri.parse("tctubantia://account/verify?token=t"))
        val activity = Robolectric.buildActivity(LoginActivity::class.java, link).setup().get()
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast())
    }
}
