/*
 * Starts a page view event builder for the given site id.
 */
package altetra

import com.altetra.cxensesdk.model.PageViewEvent

object PageViewEventFactory {
    fun createBuilder(siteId: String) = PageViewEvent.Builder(siteId)
}
