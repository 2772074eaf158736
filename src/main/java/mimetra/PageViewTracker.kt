/*
 * Translates a page-view event's parameter map into a page-view event and pushes it to the
 * analytics SDK. The site id selects the builder, each other key sets one field, and the event is
 * built and sent once every key has been applied.
 */
package mimetra

import app.sdk.Logger
import com.altetra.cxensesdk.AltetraSdk
import altetra.PageViewEventFactory
import consent.model.ConsentRequest

class PageViewTracker(
    private val altetraSdk: AltetraSdk,
    private val pageViewEventBuilderFactory: PageViewEventFactory = PageViewEventFactory,
    private val logger: Logger = Logger.instance
) {

    /**
     * setSiteId takes priority over siteId. A non-string setSiteId yields null without falling
     * back, so setSiteId=5 with siteId="abc" gives null, but a null setSiteId does fall back to
     * siteId.
     */
    fun findSiteId(parameters: Map<String, Any?>): String? {
        return (parameters["setSiteId"] ?: parameters["siteId"]) as? String
    }

    /**
     * Send page view event to Altetra
     */
    fun trackPageView(event: ConsentRequest.PageView) {
        val parameters = event.parameters
        val siteId = findSiteId(parameters) ?: return
        val builder = pageViewEventBuilderFactory.createBuilder(siteId)
        val excludedKeys = listOf("setSiteId", "siteId", "method")
        parameters.filterNot { (key, _) -> excludedKeys.contains(key) }
            .forEach {(key, value) ->
                val params = key.split(".")
                try {
                    when (params[0]) {
                        "setLocation", "location", "url" -> builder.setLocation(value)
                        "setEventId", "eventId" -> builder.setEventId(value)
                        "addParameter", "addCustomParameter" -> if (params.size > 1) builder.addCustomParameter(params[1], value)
                        "addUserProfileParameter" -> if(params.size > 1) builder.addCustomUserParameter(params[1], value)
                        "referrer" -> builder.setReferrer(value)
                        "isNewUser" -> builder.setNewUser(value.toBoolean())
                        "goalId" -> builder.setGoalId(value)
                        "contentId" -> builder.setContentId(value)
                        "addExternalUserId" -> if(params.size > 1) builder.addExternalUserId(params[1], value)
                        else -> logger.warn("Unknown property $params=$value")
                    }
                } catch (ex: IllegalArgumentException) {
                    // A rejected value is logged and skipped, and the remaining parameters are
                    // still applied.
                    logger.error("Invalid parameter found: ${ex.message}", ex)
                }
            }
        // If the builder cannot build, nothing is pushed and the error is only logged.
        try {
            val pageView = builder.build()
            altetraSdk.pushEvents(pageView)
        } catch (ex: IllegalStateException) {
            logger.error("Unable to track pageview event, object cannot be built", ex)
        }
    }
}
