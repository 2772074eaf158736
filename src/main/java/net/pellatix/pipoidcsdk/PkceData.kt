/*
 * Creates a PKCE verifier and its matching challenge once, at construction: 32 random bytes become
 * the verifier, and the SHA-256 digest of that verifier becomes the challenge.
 */
package net.pellatix.pipoidcsdk

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * PKCE verifier and challenge object
 */
class PkceData {
    val verifier: String
    val challenge: String

    init {
        val sr = SecureRandom()
        val code = ByteArray(32)
        sr.nextBytes(code)
        // 32 bytes encode without padding to 43 URL-safe characters.
        verifier = Base64.encodeToString(code, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

        val bytes = verifier.toByteArray(Charsets.US_ASCII)
        val md = MessageDigest.getInstance("SHA-256")
        md.update(bytes, 0, bytes.size)
        val digest = md.digest()
        challenge = Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
