package net.pellatix.pipoidcsdk.service

/**
 * Receives the analytics events of the login pages and of the SDK itself.
 */
interface AnalyticsDelegate {
    fun onAnalyticsEvent(events: List<Map<String, Any>>)
}
