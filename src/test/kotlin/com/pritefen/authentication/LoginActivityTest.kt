package com.pritefen.authentication

import android.app.Activity
import app.auth.AuthStore
import com.pritefen.onboarding.OnBoardingPushNotificationActivity
import org.robolectric.RuntimeEnvironment
import com.pritefen.authentication.SignInFixture.offMain
import com.pritefen.authentication.SignInFixture.openLogin
import com.pritefen.authentication.SignInFixture.server
import com.pritefen.authentication.SignInFixture.signIn
import com.pritefen.authentication.SignInFixture.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
}
