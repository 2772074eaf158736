/*
 * Builds a performance event from an event's parameter map and pushes it to the analytics SDK,
 * tied to the SDK's default user id.
 */
package mimetra

import com.altetra.cxensesdk.AltetraSdk
import com.altetra.cxensesdk.model.CustomParameter
import com.altetra.cxensesdk.model.UserIdentity
import altetra.PerformanceEventFactory
import consent.model.ConsentRequest

class PerformanceTracker(
    private val altetraSdk: AltetraSdk,
    private val performanceEventBuilderFactory: PerformanceEventFactory = PerformanceEventFactory,
) {
    fun findSiteId(parameters: Map<String, Any?>): String? {
        return (parameters["setSiteId"] ?: parameters["siteId"]) as? String
    }

    fun trackPerformance(event: ConsentRequest.Performance) {
        val parameters = event.parameters
        // Site id, origin, type and a default user id are all required. If any of them is missing,
        // the event is dropped without logging.
        val siteId = findSiteId(parameters) ?: return
        val origin = parameters["origin"] ?: return
        val type = parameters["type"] ?: return
        val altetraUserId = altetraSdk.defaultUserId ?: return

        // user id mapped to its identity type
        val userIds = mapOf(altetraUserId to "cx")
        val builder = performanceEventBuilderFactory.createBuilder(userIds, siteId, origin, type)

        val excludedKeys = listOf("origin", "type", "setSiteId", "siteId")
        parameters.filterNot { (key, _) -> excludedKeys.contains(key) }
            .forEach { (key, value) ->
                val params = key.split(".")

                // Unlike page views, any unrecognised key with a dot becomes a custom parameter,
                // so section.name=news adds the parameter name. Unknown keys without a dot,
                // including method, are ignored.
                when(params[0]) {
                    "setEventId", "eventId" -> builder.setEventId(value)
                    "addExternalUserId" -> if(params.size > 1) builder.addIdentities(UserIdentity(value, params[1]))
                    else -> if (params.size > 1) builder.addCustomParameters(CustomParameter(params[1], value))
                }
            }

        // No exception from building or pushing is caught here, so any failure reaches the caller.
        altetraSdk.pushEvents(builder.build())
    }
}
