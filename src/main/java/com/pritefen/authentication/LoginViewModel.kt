/*
 * Drives the login screen through one observable state flow. Three entry points (the embedded
 * login web view, a password-reset deep link and a profile-verification deep link) each get an
 * OIDC login result from PipOidc. A success passes its ID and access tokens to the session token
 * repository. A session token success stores the token in AuthStore, tracks the user and publishes
 * LOGIN_SUCCEED, while each failure path publishes its own failure state. The deep-link methods
 * record their link and publish LOADING before any work starts.
 */
package com.pritefen.authentication

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthStore
import app.bridge.result.Result2 as ApiResult
import auth.session.SessionTokenRepository
import com.pritefen.authentication.network.response.GetSessionTokenResponse
import tracking.UserTracker
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.pellatix.pipoidcsdk.PipOidc
import net.pellatix.pipoidcsdk.api.RequestInfo
import net.pellatix.pipoidcsdk.client.LoginResult
import net.pellatix.pipoidcsdk.ui.Appearance

class LoginViewModel : ViewModel() {

    private val authRepository = SessionTokenRepository()

    /**
     * Starts in LOADING; outside code sees only the read-only state flow.
     */
    private val mutableState = MutableStateFlow(LoginState.LOADING)
    val state: StateFlow<LoginState> = mutableState.asStateFlow()
    var passwordResetLink: String? = null
        private set
    var verifyProfileLink: String? = null
        private set
    /**
     * Written only together with PASSWORD_RESET_FAILED, so it keeps the last reset error until
     * another reset fails.
     */
    var passwordResetError: String? = null
        private set

    companion object {
        enum class LoginState {
            LOADING,
            LOGIN_SUCCEED,
            LOGIN_FAILED,
            LOGIN_FAILED_NO_INTERNET,
            VERIFY_PROFILE_FAILED,
            PASSWORD_RESET_FAILED
        }
    }

    fun continuePasswordReset(link: String) {
        passwordResetLink = link
        mutableState.value = LoginState.LOADING
        viewModelScope.launch {
            // The PipOidc call runs on the IO dispatcher, and any exception becomes an
            // ExternalUrlException failure, so the branch below always receives a LoginResult.
            val passwordResetResult = withContext(Dispatchers.IO) {
                try {
                    // A missing login token is passed on as an empty string
                    PipOidc.onReceivedContinuePasswordResetDeepLink(
                        Uri.parse(link)?.getQueryParameter("pip_login_token") ?: ""
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    LoginResult.LoginFailure.ExternalUrlException(e)
                }
            }

            // Only Success continues to the session token request; every other result ends in
            // PASSWORD_RESET_FAILED with a message.
            when (passwordResetResult) {
                is LoginResult.Success -> {
                    requestSessionToken(passwordResetResult.idToken, passwordResetResult.accessToken)
                }
                is LoginResult.LoginFailure -> setPasswordResetFailed(passwordResetResult.message)
                is LoginResult.NonInteractiveFailure -> setPasswordResetFailed(passwordResetResult.message)
                is LoginResult.DeviceContinue -> setPasswordResetFailed("passwordResetResult.message")
                is LoginResult.DeviceFailure -> setPasswordResetFailed(passwordResetResult.message)
                else -> setPasswordResetFailed("Unknown error")
            }
        }
    }

    /**
     * The first lambda handles a successful login and the second a failed one; darkMode picks the
     * page appearance.
     */
    fun createLoginWebView(activity: Activity, darkMode: Boolean): WebView {
        return PipOidc.getLoginWebView(
            activity,
            RequestInfo.Interactive(
                if (darkMode) Appearance.DARK else Appearance.LIGHT,
                null,
                null
            ),
            { requestSessionToken(it.idToken, it.accessToken) },
            {
                // NoInternet gets its own state so the screen can tell it apart; every other
                // failure becomes LOGIN_FAILED.
                if (it is LoginResult.LoginFailure.NoInternet) {
                    setNoInternetFailed()
                } else {
                    setLoginFailed()
                }
            }
        )
    }

    private fun setPasswordResetFailed(errorMessage: String) {
        // The message is stored before the state changes, so an observer reacting to
        // PASSWORD_RESET_FAILED can already read it.
        passwordResetError = errorMessage
        mutableState.value = LoginState.PASSWORD_RESET_FAILED
    }

    private fun setLoginFailed() {
        mutableState.value = LoginState.LOGIN_FAILED
    }

    private fun setNoInternetFailed() {
        mutableState.value = LoginState.LOGIN_FAILED_NO_INTERNET
    }

    private fun onSessionTokenReceived(response: GetSessionTokenResponse) {
        // apply returns AuthStore itself, so user is read only after the new token has been saved.
        val authStore = AuthStore.apply {
            saveToken(response.sessionToken)
        }

        UserTracker().track(authStore.user)
        mutableState.value = LoginState.LOGIN_SUCCEED
    }

    private fun requestSessionToken(idToken: String, accessToken: String) {
        // The repository call and the state updates that follow it run on the IO dispatcher; an
        // Error result becomes LOGIN_FAILED without keeping its details.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = authRepository.retrieveSessionToken(idToken, accessToken)) {
                is ApiResult.Success -> onSessionTokenReceived(result.data)
                is ApiResult.Error -> setLoginFailed()
            }
        }
    }

    fun verifyProfile(link: String) {
        verifyProfileLink = link
        mutableState.value = LoginState.LOADING
        viewModelScope.launch {
            val verifyProfileResult = withContext(Dispatchers.IO) {
                try {
                    // URL throws on a malformed link, and the catch below turns that into a
                    // failure result.
                    PipOidc.onReceivedVerifyEmailDeepLink(URL(link))
                } catch (e: Exception) {
                    e.printStackTrace()
                    LoginResult.LoginFailure.ExternalUrlException(e)
                }
            }

            // Any non-success result becomes VERIFY_PROFILE_FAILED, and no error message is kept.
            when (verifyProfileResult) {
                is LoginResult.Success ->
                    requestSessionToken(verifyProfileResult.idToken, verifyProfileResult.accessToken)
                is LoginResult.LoginFailure -> mutableState.value = LoginState.VERIFY_PROFILE_FAILED
                else -> mutableState.value = LoginState.VERIFY_PROFILE_FAILED
            }
        }
    }
}
