// Stand-in for the event model of the renamed "Altetra" SDK (see ../AltetraSdk.kt): only the members the
// app calls.
package com.altetra.cxensesdk.model

data class UserIdentity(val id: String, val type: String)

data class CustomParameter(val name: String, val value: String)

sealed class Event

data class PageViewEvent(
    val siteId: String,
    val location: String?,
    val contentId: String?,
    val parameters: Map<String, String>,
) : Event() {
    class Builder(private val siteId: String) {
        private var location: String? = null
        private var contentId: String? = null
        private val parameters = mutableMapOf<String, String>()

        fun setLocation(location: String) = apply { this.location = location }
        fun setContentId(contentId: String) = apply { this.contentId = contentId }
        fun setEventId(eventId: String) = apply { parameters["eventId"] = eventId }
        fun setReferrer(referrer: String) = apply { parameters["referrer"] = referrer }
        fun setNewUser(newUser: Boolean) = apply { parameters["newUser"] = newUser.toString() }
        fun setGoalId(goalId: String) = apply { parameters["goalId"] = goalId }
        fun addCustomParameter(key: String, value: String) = apply { parameters["cp_$key"] = value }
        fun addCustomUserParameter(key: String, value: String) = apply { parameters["cp_u_$key"] = value }
        fun addExternalUserId(type: String, id: String) = apply { parameters["eit_$type"] = id }

        /** A page view names its page, by location or content id. */
        fun build(): PageViewEvent {
            check(location != null || contentId != null) { "A page view needs a location or a content id" }
            return PageViewEvent(siteId, location, contentId, parameters)
        }
    }
}

data class PerformanceEvent(
    val userIds: List<UserIdentity>,
    val siteId: String,
    val origin: String,
    val eventType: String,
    val eventId: String?,
    val customParameters: List<CustomParameter>,
) : Event() {
    class Builder(
        userIds: List<UserIdentity>,
        private val siteId: String,
        private val origin: String,
        private val eventType: String,
    ) {
        private var eventId: String? = null
        private val identities = userIds.toMutableList()
        private val customParameters = mutableListOf<CustomParameter>()

        fun setEventId(eventId: String) = apply { this.eventId = eventId }
        fun addIdentities(vararg identities: UserIdentity) = apply { this.identities.addAll(identities) }
        fun addCustomParameters(vararg parameters: CustomParameter) = apply { customParameters.addAll(parameters) }
        fun build() = PerformanceEvent(identities, siteId, origin, eventType, eventId, customParameters)
    }
}
