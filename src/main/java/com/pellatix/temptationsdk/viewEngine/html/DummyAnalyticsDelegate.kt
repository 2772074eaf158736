/*
 * Supplies an AnalyticsDelegate that discards every event array.
 */
package com.pellatix.temptationsdk.viewEngine.html

import com.pellatix.temptationsdk.domain.AnalyticsDelegate

class DummyAnalyticsDelegate: AnalyticsDelegate {
    override fun onAnalyticsEvent(analyticsEvent: Array<Map<String, String>>) {
        // do nothing
    }
}
