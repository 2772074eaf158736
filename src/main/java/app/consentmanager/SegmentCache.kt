/*
 * Stores the last segment map with its update time; isExpired turns true 900,000 ms (15 minutes)
 * after updateSegments, and at once for a new cache.
 */
package app.consentmanager

import java.util.Calendar

class SegmentCache {
    var segments: Map<String, Set<String>> = mapOf()
        private set

    private var lastUpdated: Long = 0

    fun isExpired() = Calendar.getInstance().timeInMillis > lastUpdated + CACHE_TTL

    fun updateSegments(segments: Map<String, Set<String>>) {
        this.segments = segments
        lastUpdated = Calendar.getInstance().timeInMillis
    }

    companion object {
        private const val CACHE_TTL = 900_000L
    }

}
