package com.pritefen.authentication

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.mecom.tctubantia.nl.R
import com.pritefen.authentication.LoginViewModel.Companion.LoginState
import com.pritefen.onboarding.OnboardingNavigator
import kotlinx.coroutines.launch

/**
 * Login and registration: shows the OIDC login WebView, or finishes a verify-email or
 * password-reset deep link given as the intent's data. Ends with RESULT_OK and the intent's data
 * once the session token is stored.
 */
class LoginActivity : AppCompatActivity() {
    private val viewModel: LoginViewModel by viewModels()
    private val container: ViewGroup by lazy { findViewById(R.id.login_container) }
    private val progress: View by lazy { findViewById(R.id.login_progress) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        val link = intent.data
        when {
            link?.getQueryParameter("pip_login_token") != null ->
                savedInstanceState ?: viewModel.continuePasswordReset(link.toString())
            link?.pathSegments?.contains("verify") == true ->
                savedInstanceState ?: viewModel.verifyProfile(link.toString())
            else -> container.addView(viewModel.createLoginWebView(this, isNightMode()))
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { viewModel.state.collect(::render) }
        }
    }

    /** The night mode the app applied (AppCompatDelegate) shows in the configuration. */
    private fun isNightMode() =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    private fun render(state: LoginState) {
        progress.visibility = if (state == LoginState.LOADING && container.childCount == 0) View.VISIBLE else View.GONE
        val failure = when (state) {
            LoginState.LOADING -> return
            LoginState.LOGIN_SUCCEED -> {
                setResult(RESULT_OK, Intent().setData(intent.data))
                finish()
                return
            }
            LoginState.LOGIN_FAILED_NO_INTERNET -> getString(R.string.login_failed_no_internet)
            LoginState.PASSWORD_RESET_FAILED -> viewModel.passwordResetError ?: getString(R.string.login_failed)
            LoginState.LOGIN_FAILED, LoginState.VERIFY_PROFILE_FAILED -> getString(R.string.login_failed)
        }
        Toast.makeText(this, failure, Toast.LENGTH_LONG).show()
        setResult(RESULT_CANCELED)
        finish()
    }

    /** In the onboarding, the login step hands on to the next step whether or not the user logged in. */
    override fun finish() {
        if (intent.getBooleanExtra(EXTRA_MANDATORY_ONBOARDING_PUSH, false)) {
            OnboardingNavigator.navigate(applicationContext, OnboardingNavigator.OnboardingScreen.LOGIN_SCREEN)
        }
        super.finish()
    }

    companion object {
        const val EXTRA_AUTHENTICATION_CONTEXT = "authentication_context"
        const val EXTRA_IS_LOGIN = "is_login"
        const val EXTRA_IS_ONBOARDING = "is_onboarding"
        const val EXTRA_MANDATORY_ONBOARDING_PUSH = "mandatory_onboarding_push"
        const val EXTRA_WITHOUT_CONSENT_FLOW = "without_consent_flow"

        fun createIntent(context: Context, isOnboarding: Boolean): Intent =
            Intent(context, LoginActivity::class.java).putExtra(EXTRA_IS_ONBOARDING, isOnboarding)

        /** From React Native: login, or registration when [isLogin] is false. */
        fun launch(context: Context, authenticationContext: String, isLogin: Boolean = false) {
            context.startActivity(
                createIntent(context, isOnboarding = false)
                    .putExtra(EXTRA_AUTHENTICATION_CONTEXT, authenticationContext)
                    .putExtra(EXTRA_IS_LOGIN, isLogin)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        fun start(context: Context, mandatoryOnboardingPush: Boolean = false, withoutConsentFlow: Boolean = false) {
            context.startActivity(
                createIntent(context, isOnboarding = mandatoryOnboardingPush)
                    .putExtra(EXTRA_MANDATORY_ONBOARDING_PUSH, mandatoryOnboardingPush)
                    .putExtra(EXTRA_WITHOUT_CONSENT_FLOW, withoutConsentFlow)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
