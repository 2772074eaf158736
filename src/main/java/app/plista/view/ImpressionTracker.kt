package app.plista.view

/**
 * Calls a tracking URL of a Plista item, e.g. when the item has been seen.
 */
interface ImpressionTracker {
    fun trackAdEvent(trackingUrl: String)
}
