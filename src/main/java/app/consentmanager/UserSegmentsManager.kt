/*
 * Serves user segments from a cache and refreshes it from several loaders. Without segment consent
 * it answers with an empty map. Otherwise it answers at once with cached data, which stays empty
 * until the first refresh finishes. An expired cache also triggers a refresh whose merged result
 * only later callers see.
 */
package app.consentmanager

import consent.model.Consents2
import app.sdk.Logger
import app.sdk.SettingsLoader

class UserSegmentsManager(
    private val userSegmentsManagers: List<SettingsLoader>,
    consentManager: ConsentManager,
    private val segmentCache: SegmentCache = SegmentCache(),
    private val logger: Logger = Logger.instance
) : SettingsLoader {

    override fun load(consents: Consents2, onComplete: (Map<String, Set<String>>) -> Unit) {
        /** Segment consent is required to read segments */
        if (!consents.hasSegmentConsent()) {
            return onComplete(mapOf())
        }

        // Call callback immediately with the cached segments
        onComplete(segmentCache.segments)

        // If cache is expired, load new data from segment managers
        if (segmentCache.isExpired()) {
            // The cache is written only after every loader has called back. If any loader never
            // does, or the list is empty, the cache stays expired and each load starts another
            // round.
            var completed = 0
            val segmentsMap: MutableMap<String, MutableSet<String>> = mutableMapOf()
            userSegmentsManagers.forEach {
                it.load(consents) { userSegments ->
                    completed += 1
                    logger.debug("Received results for ${it::class.java.name}")
                    mergeSegmentMaps(userSegments, segmentsMap)

                    if (completed == userSegmentsManagers.size) {
                        logger.debug("Received all results, calling success handler")
                        segmentCache.updateSegments(segmentsMap)
                    }
                }
            }
        }
    }

    /**
     * Unions the sets for each key, e.g. {a:[x]} followed by {a:[y], b:[z]} gives {a:[x,y],
     * b:[z]}.
     */
    private fun mergeSegmentMaps(from: Map<String, Set<String>>, to: MutableMap<String, MutableSet<String>>) {
        from.forEach {
            if (!to.containsKey(it.key)) {
                to[it.key] = it.value.toMutableSet()
            } else {
                to[it.key]!!.addAll(it.value)
            }
        }
    }

}
