// Stand-in for the renamed audience/analytics SDK "Altetra" (com.altetra.cxensesdk), which no registry
// serves: only the members the app calls. It has no server: pushed events wait in a queue, and a user's
// segments are the ones recorded for that user on this device.
package com.altetra.cxensesdk

import com.altetra.cxensesdk.model.Event
import com.altetra.cxensesdk.model.UserIdentity
import java.util.UUID
import java.util.concurrent.TimeUnit

class AltetraSdk private constructor() {
    val configuration = Configuration()

    /** The id this install is known by. */
    val defaultUserId: String? = UUID.randomUUID().toString()

    /** Events pushed and not yet dispatched. */
    val pendingEvents = mutableListOf<Event>()

    /** Segment ids per user id. */
    val segmentsByUser = mutableMapOf<String, Set<String>>()

    /** The external ids linked to each user id. */
    val externalLinks = mutableMapOf<String, MutableList<UserIdentity>>()

    fun pushEvents(vararg events: Event) {
        pendingEvents.addAll(events)
    }

    /** Answers which of segmentIds the given users are in. */
    fun getUserSegmentIds(identities: List<UserIdentity>, segmentIds: Set<String>, callback: LoadCallback<List<String>>) {
        val userSegments = identities.flatMap { segmentsByUser[it.id].orEmpty() }.toSet()
        callback.onSuccess(segmentIds.filter { it in userSegments })
    }

    /** Persisted queries run on the vendor's server, which this stand-in doesn't have. */
    fun <T> executePersistedQuery(path: String, queryId: String, callback: LoadCallback<T>) {
        callback.onError(UnsupportedOperationException("No server for persisted query $path/$queryId"))
    }

    fun setUserExternalLink(userId: String, identity: UserIdentity, callback: LoadCallback<UserIdentity>) {
        externalLinks.getOrPut(userId) { mutableListOf() }.add(identity)
        callback.onSuccess(identity)
    }

    class Configuration {
        var credentialsProvider: CredentialsProvider? = null
        var dispatchPeriodMillis: Long = 0
            private set
        var consentOptions: List<ConsentOption> = emptyList()
            private set

        fun setDispatchPeriod(period: Long, unit: TimeUnit) {
            dispatchPeriodMillis = unit.toMillis(period)
        }

        fun setConsentOptions(vararg options: ConsentOption) {
            consentOptions = options.toList()
        }
    }

    companion object {
        private val sdk by lazy { AltetraSdk() }

        @JvmStatic
        fun getInstance(): AltetraSdk = sdk
    }
}

enum class ConsentOption { CONSENT_REQUIRED, PV_ALLOWED, SEGMENT_ALLOWED, AD_ALLOWED, RECS_ALLOWED }

interface CredentialsProvider {
    fun getUsername(): String
    fun getApiKey(): String
}

interface LoadCallback<T> {
    fun onSuccess(segments: T)
    fun onError(error: Throwable)
}
