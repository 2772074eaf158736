/*
 * Loads, for each configured key, the set of segment ids the current Altetra user belongs to. With
 * site group ids, it first runs one persisted query per group to get candidate segment ids and
 * then checks those; otherwise it checks the configured segment ids directly. Each stage sends one
 * SDK request per key and counts down as callbacks arrive, whether they succeed or fail. It calls
 * onComplete once, after the last callback, and leaves out keys whose requests failed.
 */
package altetra

import app.sdk.Logger
import app.sdk.SettingsLoader
import com.altetra.cxensesdk.AltetraSdk
import com.altetra.cxensesdk.LoadCallback
import consent.model.Consents2
import identity.UserIdentityMapper
import identity.UserSegments

@Suppress("TooManyFunctions")
internal class AltetraSegmentProvider(
    private val altetraSdk: AltetraSdk,
    private val siteGroupIds: Map<String, String>?,
    private val segmentIdsByKey: Map<String, Set<String>>?,
    private val logger: Logger = Logger.instance
) :
    SettingsLoader {

    override fun load(consents: Consents2, onComplete: (Map<String, Set<String>>) -> Unit) {
        // With nothing configured, completes at once with an empty map.
        if (siteGroupIds.isNullOrEmpty() && segmentIdsByKey.isNullOrEmpty()) return onComplete(emptyMap())

        // Site groups take precedence, so segmentIdsByKey is ignored whenever siteGroupIds has
        // entries.
        if (!siteGroupIds.isNullOrEmpty()) {
            val results = mutableMapOf<String, Set<String>>()
            var remaining = siteGroupIds.size
            // Example: with two groups, one query fails and the other returns {s1, s2}; after both
            // callbacks, resolveSegments receives only that key mapped to {s1, s2}.
            val countDown: () -> Unit = {
                remaining -= 1
                if (remaining < 1) {
                    resolveSegments(results, onComplete)
                }
            }
            siteGroupIds.forEach { (key, siteGroupId) ->
                fetchSiteGroups(siteGroupId, { results[key] = it; countDown.invoke() }, {
                    logger.debug("Failed to retrieve siteGroupIds : $it"); countDown.invoke()
                })
            }
        } else {
            // Cannot be null here, because the early return above covers the case where both maps
            // are empty.
            resolveSegments(segmentIdsByKey!!, onComplete)
        }
    }

    private fun resolveSegments(result: Map<String, Set<String>>, onComplete: (Map<String, Set<String>>) -> Unit) {
        // Needed because with no keys no callback would ever run the count down, so onComplete
        // would never fire.
        if (result.isEmpty()) {
            onComplete(emptyMap())
            return
        }
        val results = mutableMapOf<String, Set<String>>()
        var remaining = result.size
        val countDown: () -> Unit = {
            remaining -= 1
            if (remaining == 0) {
                onComplete(results)
            }
        }

        result.forEach { (key, value) ->
            fetchUserSegments(value, {
                results[key] = it
                countDown.invoke()
            }, {
                logger.debug("Failed to retrieve segments : $it")
                countDown.invoke()
            })
        }
    }

    private fun fetchUserSegments(
        segmentIds: Set<String>,
        onResult: (Set<String>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Without a default user id, reports the error right away so the caller's count still
        // drops.
        val userId = altetraSdk.defaultUserId ?: run {
            onError.invoke(IllegalStateException("Altetra user id is null"))
            return
        }
        altetraSdk.getUserSegmentIds(
            UserIdentityMapper.toUserIdentities(mapOf(userId to "cx")),
            segmentIds,
            SegmentIdsCallback(onResult, onError)
        )
    }

    private fun fetchSiteGroups(siteGroupId: String, onResult: (Set<String>) -> Unit, onError: (Throwable) -> Unit) {
        altetraSdk.executePersistedQuery("/site/group", siteGroupId, SegmentsCallback(onResult, onError))
    }

    private class SegmentsCallback(
        private val onResult: (Set<String>) -> Unit,
        private val onFailure: (Throwable) -> Unit
    ) : LoadCallback<UserSegments> {

        override fun onSuccess(segments: UserSegments) {
            onResult.invoke(segments.segments.map { it.id }.toSet())
        }

        override fun onError(error: Throwable) {
            onFailure.invoke(error)
        }
    }

    private class SegmentIdsCallback(
        private val onResult: (Set<String>) -> Unit,
        private val onFailure: (Throwable) -> Unit
    ) : LoadCallback<List<String>> {

        override fun onSuccess(segments: List<String>) {
            onResult.invoke(segments.toSet())
        }

        override fun onError(error: Throwable) {
            onFailure.invoke(error)
        }
    }

    companion object
}
