/*
 * Holds the current ID token and a profile built from its claims in memory, mirrored under the
 * "id_token" key of a SecureStorage. The init block reloads the saved token on first access and
 * decodes it with JWT. saveToken and logout change memory and storage together. Storage is made
 * lazily by StorageInitializer, and init reads it, so the first touch of AuthStore must be off the
 * main thread.
 */
package app.auth

import android.os.Looper
import app.react.packages.UserProfile
import com.auth0.android.jwt.JWT

// This object remembers whether the user is logged in. It saves the JWT ID token in secure storage and rebuilds the UserProfile when needed.
object AuthStore {
    private val storage by lazy(StorageInitializer)

    // let's hold authentication data
    var idToken: String? = null
        private set

    var user: UserProfile? = null
        private set

    init {
        idToken = storage.getString("id_token", null)
        if (idToken != null) {
            user = userFromJwt(JWT(idToken!!))
        }
    }

    /**
     * logout
     */
    fun logout() {
        user = null
        idToken = null
        storage.clear()
    }

    /**
     * Login state rests on the token alone, not on whether a profile could be built from it.
     */
    fun isLoggedIn(): Boolean = idToken != null

    fun saveToken(authorizationToken: String) {
        this.idToken = authorizationToken

        if (authorizationToken != null) {
            this.user = userFromJwt(JWT(authorizationToken))
        }

        storage.putString("id_token", authorizationToken)
    }

    private fun userFromJwt(jwt: JWT): UserProfile {
        return UserProfile().apply {
            if (jwt.subject != null) this.subject = jwt.subject

            // A claim that is missing or empty leaves the matching profile field as UserProfile
            // starts it.
            if (!jwt.getClaim("name").asString().isNullOrEmpty()) {
                this.fullName = jwt.getClaim("name").asString()
            }

            if (!jwt.getClaim("email").asString().isNullOrEmpty()) {
                this.email = jwt.getClaim("email").asString()
            }

            if (!jwt.getClaim("picture").asString().isNullOrEmpty()) {
                this.pictureUrl = jwt.getClaim("picture").asString()
            }
        }
    }

    private object StorageInitializer : () -> SecureStorage {
        override fun invoke(): SecureStorage {
            if(Looper.myLooper() == Looper.getMainLooper()) error("Must not be invoked from the main thread.")

            return SecureStorage("com.mecom.tctubantia.nl.authentication_store")
        }
    }
}
