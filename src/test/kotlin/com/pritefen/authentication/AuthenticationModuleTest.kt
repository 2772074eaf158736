package com.pritefen.authentication

import app.auth.AuthStore
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.pritefen.authentication.SignInFixture.logIn
import com.pritefen.authentication.SignInFixture.offMain
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthenticationModuleTest {
    private val module = AuthenticationModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

    /** What the module resolves its promise with, as React Native's bridge receives it. */
    private fun resolved(call: (Promise) -> Unit): Any? = offMain {
        var value: Any? = null
        call(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
            if (method.name == "resolve") value = args?.get(0); null
        } as Promise)
        value
    }

    @Test
    fun getUserInfoAnswersFromTheLoginToken() {
        logIn("member@example.org")

        assertEquals("member@example.org", (resolved(module::getUserInfo) as ReadableMap).getString("email"))
        assertEquals(offMain { AuthStore.idToken }, resolved(module::getIdToken))
    }

    @Test
    fun logoutClearsTheToken() {
        logIn("member@example.org")

        offMain { module.logout() }

        assertNull(resolved(module::getUserInfo))
        assertNull(resolved(module::getIdToken))
    }
}
