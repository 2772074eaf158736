/*
 * Supplies a fixed user name and API key to the Altetra SDK, with value equality so two instances
 * holding the same pair compare equal.
 */
package altetra

import com.altetra.cxensesdk.CredentialsProvider

class AltetraCredentials(private val cxUser: String, private val cxApiKey: String) : CredentialsProvider {

    override fun getUsername(): String = cxUser

    override fun getApiKey(): String = cxApiKey

    override fun equals(other: Any?) =
        other != null && other is AltetraCredentials && cxUser == other.cxUser && cxApiKey == other.cxApiKey

    override fun hashCode() =
        (cxUser.hashCode() + cxApiKey.hashCode())
}
