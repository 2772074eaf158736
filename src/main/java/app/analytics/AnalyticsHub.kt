package app.analytics

import android.os.Bundle

/**
 *  Static analytics hub that forwards calls to all registered backends
 */
object AnalyticsHub {

    private val listeners = mutableListOf<AnalyticsBackend>()

    /** Callers reach the hub as AnalyticsHub.instance too. */
    val instance: AnalyticsHub get() = this

    /**
     * Replaces every earlier backend rather than appending; an empty list makes all calls no-ops.
     */
    fun setListeners(list: List<AnalyticsBackend>) {
        listeners.clear()
        listeners.addAll(list)
    }

    fun logEvent(key: String, bundle: Bundle) {
        // Backends are called in list order, and an exception from one skips the rest.
        listeners.forEach { it.logEvent(key, bundle) }
    }

    fun logEvent(key: String, map: HashMap<String, Any>) {
        listeners.forEach { it.logEventMap(key, map) }
    }

    fun logEvent2(key: String, bundle: Bundle) = logEvent(key, bundle)

    fun event(key: String, bundle: Bundle) = logEvent(key, bundle)

    /** Callers hand in maps with nullable values; they go to the backends as a Bundle. */
    fun logEventMap(key: String, map: Map<String, Any?>) = logEvent(key, map.toBundle())

    fun setCollectionEnabled(shouldCollect: Boolean) = activateCollection(shouldCollect)

    fun activateCollection(shouldCollect: Boolean) {
        listeners.forEach { it.setCollectionEnabled(shouldCollect) }
    }

    fun setUserProperty(key: String, value: String?) {
        listeners.forEach { it.setUserProperty(key, value) }
    }
}
