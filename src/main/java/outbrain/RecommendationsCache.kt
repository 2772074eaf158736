/*
 * Holds up to maxSize recommendation lists in an LruCache and drops the least recently used one
 * when full. buildKey combines widget type and URL, for example "[W]_u", so each pair is cached
 * separately.
 */
package outbrain

import android.util.LruCache
import outbrain.model.Recommendation

/**
 * Caches fetched recommendations by cache key.
 */
class RecommendationsCache(maxSize: Int = 5) {

    private val recommendationCache = LruCache<String, List<Recommendation>>(maxSize)

    /**
     * Presence is tested through get, which also marks the key as recently used.
     */
    fun <T, V> LruCache<T, V>.containsInCache(key: T): Boolean = get(key) != null

    fun hasRecommendations(cacheKey: String): Boolean {
		return recommendationCache.containsInCache(cacheKey)
    }

    fun getRecommendations(cacheKey: String): List<Recommendation>? {
        return recommendationCache[cacheKey]
    }

    fun <T, V> LruCache<T, V>.putInCache(key: T, value: V): V? = put(key, value)

    fun putRecommendations(cacheKey: String, recommendations: List<Recommendation>): List<Recommendation>? {
		return recommendationCache.putInCache(cacheKey, recommendations)
    }

    companion object {
        fun buildKey(contentUrl: String, widgetType: String): String = "[$widgetType]_$contentUrl"
    }

}
