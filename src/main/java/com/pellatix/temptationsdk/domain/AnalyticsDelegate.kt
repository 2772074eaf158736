package com.pellatix.temptationsdk.domain

/**
 * Receives a paywall's analytics events, each a map of event name to its JSON parameters.
 */
interface AnalyticsDelegate {
    fun onAnalyticsEvent(analyticsEvent: Array<Map<String, String>>)
}
