/*
 * Describes one analytics event, aimed at a named tracker, as mutable fields that toMap and
 * toString expose.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import java.io.Serializable

class AnalyticsEvent : Emittable, Serializable {
    /**
     * Name of the Tracker
     */
    var tracker: String = ""
    var eventCategory: String = ""
    var eventName: String = ""
    var eventLabel: String = ""
    /**
     * Put into the map returned by toMap as the same HashMap instance, so later edits to it show
     * in that map.
     */
    var context: HashMap<String, Any?> = hashMapOf()

    override fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "tracker" to tracker,
            "eventCategory" to eventCategory,
            "eventName" to eventName,
            "eventLabel" to eventLabel,
            "context" to context
        )
    }

    companion object {
        /**
         * Known values for the tracker field.
         */
        const val TRACKER_CIM = "cim"
        const val TRACKER_SNOWPLOW = "snowplow"
    }

    override fun toString(): String {
        return "AnalyticsEvent(tracker='$tracker', eventCategory = $eventCategory eventName='$eventName', eventLabel='$eventLabel', context=$context)"
    }
}
