/*
 * Links the SDK's default user to each external id found in a link-user event, sending one
 * asynchronous link request per id.
 */
package mimetra

import app.sdk.Logger
import com.altetra.cxensesdk.AltetraSdk
import com.altetra.cxensesdk.LoadCallback
import com.altetra.cxensesdk.model.UserIdentity
import identity.UserIdentityMapper
import consent.model.ConsentRequest

class UserLinker(
    private val altetraSdk: AltetraSdk,
    private val logger: Logger = Logger.instance
) {
    fun linkUser(event: ConsentRequest.LinkUser) {
        val userId = altetraSdk.defaultUserId ?: return
        // The method key and empty values are skipped. Each remaining key names the identity type
        // and its value gives the id. With no default user id, nothing is linked.
        event.parameters
            .filterNot { it.key == "method" }
            .filter { it.value.isNotEmpty() }
            .map { (key, value) -> UserIdentityMapper.createUserIdentity(value, key) }
            .forEach { userIdentity: UserIdentity ->
                logger.debug("Linking with external user id: $userIdentity")
                // Results only reach the log, and a failed link is neither retried nor reported to
                // the caller.
                altetraSdk.setUserExternalLink(userId, userIdentity, object: LoadCallback<UserIdentity> {
                    override fun onSuccess(segments: UserIdentity) {
                        logger.debug("User linked successfully")
                    }

                    override fun onError(error: Throwable) {
                        logger.error("Unable to link user: ${error.message}", error)
                    }
                })
            }
    }
}
