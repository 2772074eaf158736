package com.pritefen.authentication

import app.auth.AuthStore
import app.extension.toWritableMap
import app.react.packages.AppInitializer
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AuthenticationModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds this module by this exact name, so renaming it breaks every JS caller.
     */
    override fun getName() = "AuthenticationModule"

    /**
     * Opens the login page.
     *
     * @param authenticationContext - a string representing the context of authentication
     */
    @ReactMethod
    fun login(authenticationContext: String) {
        LoginActivity.launch(reactApplicationContext, authenticationContext, isLogin = true)
    }

    /**
     * Opens the register page.
     *
     * @param authenticationContext - a string representing the context of authentication
     */
    @ReactMethod
    fun register(authenticationContext: String) {
        // This omits isLogin, so the page shown depends on the default value in launch.
        LoginActivity.launch(reactApplicationContext, authenticationContext)
    }

    /**
     * Opens the login activity with the possibility to skip.
     *
     * @param authenticationContext - a string representing the context of authentication
     */
    @ReactMethod
    fun skippableLogin(authenticationContext: String) {
        LoginActivity.launch(reactApplicationContext, authenticationContext, isLogin = true)
    }

    /**
     * Returns a promise resolving to the user info so RN can receive it.
     */
    @ReactMethod
    fun getUserInfo(promise: Promise) {
        // With no stored user the chain yields null, so the promise resolves to null and does not
        // reject.
        val result = AuthStore.user?.toMap()?.toWritableMap()
        promise.resolve(result)
    }

    /**
     * Returns a promise resolving the id token from AuthStore.
     */
    @ReactMethod
    fun getIdToken(promise: Promise) {
        val result = AuthStore.idToken
        // This resolves whatever AuthStore holds, null included, so JS callers must handle a
        // missing token.
        promise.resolve(result)
    }

    /**
     * Logs out the user.
     */
    @ReactMethod
    fun logout() {
        val appInitializer = AppInitializer()
        appInitializer.setup(reactContext)
    }
}
