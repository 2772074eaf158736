/*
 * Starts a performance event builder, converting the plain user id map into SDK user identities
 * and passing site, origin and event type through unchanged.
 */
package altetra

import com.altetra.cxensesdk.model.PerformanceEvent
import identity.UserIdentityMapper

object PerformanceEventFactory {
    fun createBuilder(
        userIds: Map<String, String>,
        siteId: String,
        origin: String,
        eventType: String
    ): PerformanceEvent.Builder =
        PerformanceEvent.Builder(
            userIds = UserIdentityMapper.toUserIdentities(userIds),
            siteId = siteId,
            origin = origin,
            eventType = eventType
        )
}
