package com.pritefen.authentication

import app.auth.AuthStore
import app.session.SessionMigrationHelper
import com.auth0.android.jwt.JWT
import com.pritefen.authentication.SignInFixture.offMain
import com.pritefen.authentication.SignInFixture.server
import com.pritefen.authentication.SignInFixture.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionTokenMigrationWorkerTest {
    @Test
    fun theScheduledWorkerExchangesALegacyToken() {
        val context = RuntimeEnvironment.getApplication()
        offMain { AuthStore.saveToken(server.legacyToken("old@example.org")) }

        SessionMigrationHelper().schedule(context)
        waitUntil { offMain { JWT(AuthStore.idToken!!).header["kid"] } == "session-1" }

        assertEquals("old@example.org", offMain { AuthStore.user?.email })
    }
}
