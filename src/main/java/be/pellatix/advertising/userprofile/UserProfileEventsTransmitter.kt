/*
 * Acts as a Tag Manager custom tag that turns the tag's parameters into a user profile event for
 * the SDK's event manager. Parameters pass through two builders in order: first into a string map,
 * then into a ConsentRequest.
 */
package be.pellatix.advertising.userprofile

import androidx.annotation.Keep
import builders.Builder
import builders.EventsParameterBuilder
import builders.UserProfileEventBuilder
import com.google.android.gms.tagmanager.CustomTagProvider
import app.sdk.Logger
import consent.model.ConsentRequest
import app.consentmanager.UserProfileSDK

@Keep
open class UserProfileEventsTransmitter @JvmOverloads constructor(
    private val sdk: UserProfileSDK = UserProfileSDK,
    private val userProfileEventBuilder: Builder<Map<String, String>, ConsentRequest> = UserProfileEventBuilder,
    private val eventsParameterBuilder: Builder<Map<String, Any>, Map<String, String>> = EventsParameterBuilder,
    private val logger: Logger = Logger
) : CustomTagProvider {
    override fun execute(parameters: Map<String, Any>) {
        try {
            val builtParameters = eventsParameterBuilder.build(parameters)
            val event = userProfileEventBuilder.build(builtParameters)
            sdk.eventManager.onResult(event)
        } catch (exception: IllegalStateException) {
            logger.error("Unable to send event: ${exception.localizedMessage}")
        } catch (exception: IllegalArgumentException) {
            logger.error("Unable to send event: ${exception.localizedMessage}")
        }
    }
}
