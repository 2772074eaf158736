/*
 * Turns event data from a Bundle into a Snowplow structured event and sends it through a tracker
 * fetched from a registered provider. Call setControllerProvider first; if no provider is set, or
 * the provider returns null, the event is logged and dropped. trackEvent checks category and
 * action, converts an optional nested contexts Bundle into one self-describing JSON context, and
 * delegates to sendEvent, which attaches only the optional fields that are present.
 */
package app.tracking2

import android.os.Bundle
import android.util.Log
import com.snowplowanalytics.snowplow.tracker.Tracker as TrackerController
import com.snowplowanalytics.snowplow.tracker.events.Structured
import com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson

object TrackerEvents {

    /**
     * The provider is invoked on every send, so the tracker it returns can change or become null
     * after registration.
     */
    private var provider: (() -> TrackerController?)? = null

    /**
     * Copies every top-level key with its value as stored (nested Bundles are not flattened), then
     * wraps the result as a single context.
     */
    private fun bundleToContexts(map: Bundle): ArrayList<SelfDescribingJson> {
        val convMap: HashMap<String, Any?> = hashMapOf()
        val keys = map.keySet()
        val iterate = keys.iterator()
        while (iterate.hasNext()) {
            val key = iterate.next()
            convMap[key] = map[key]
        }
        return buildContexts(convMap)
    }

    /**
     * Uses the whole map as the data of one context under a fixed schema, so the list always has
     * exactly one element.
     */
    fun buildContexts(map: Map<String, Any?>): ArrayList<SelfDescribingJson> {
        val context = SelfDescribingJson(
                "iglu:nl.pellatix/custom_data/jsonschema/1-0-9",
                map
        )

        return arrayListOf(context)

    }

    fun setControllerProvider(controllerProviderArg: (() -> TrackerController?)?) {
        provider = controllerProviderArg
    }

    fun trackEvent(map: Bundle) {

        val label = if (map.containsKey("label")) map.getString("label") else null

        val property: String? = if (map.containsKey("property")) map.getString("property") else null
        val category: String? = if (map.containsKey("category")) map.getString("category") else null
        val action: String? = if (map.containsKey("action")) map.getString("action") else null
        val value: Double? = if (map.containsKey("value")) map.getDouble("value") else null
        val contexts: Bundle? = if (map.containsKey("contexts")) map.getBundle("contexts") else null

        // Empty strings count as missing. For example, category "" with action "play" throws with
        // the message "Missing params: category ".
        if (category.isNullOrEmpty() || action.isNullOrEmpty()) {
            var error: String = "Missing params: "
            error += if (category.isNullOrEmpty()) "category " else ""
            error += if (action.isNullOrEmpty()) "action" else ""
            throw IllegalArgumentException(error)
        }

        try {
            sendEvent(category, action, label, property, value, if (contexts != null) bundleToContexts(contexts) else null)
        } catch (e: Exception) {
            Log.e("MCDPGSPTracker", "Failed to send event", e)
            throw e
        }
    }

    fun sendEvent(
            category: String,
            action: String,
            label: String?,
            property: String?,
            value: Double?,
            contexts: List<SelfDescribingJson>?) {

        // The return inside run exits sendEvent itself, so no event is built when there is no
        // tracker.
        val tracker: TrackerController = provider?.let { it() } ?: run {
            Log.e("MCDPGSPTracker", "Event has been dropped, no tracker supplied by platform")
            return
        }

        var builder = Structured.builder()
                .category(category)
                .action(action)

        contexts?.run {
            builder = builder.contexts(this)
        }

        label?.run {
            builder = builder.label(this)
        }

        property?.run {
            builder = builder.property(this)
        }

        value?.run {
            builder = builder.value(this)
        }

        tracker.track(builder.build())
    }
}
