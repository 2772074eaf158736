package app.analytics2

import android.content.Context

import com.snowplowanalytics.snowplow.tracker.Emitter
import com.snowplowanalytics.snowplow.tracker.Tracker
import com.snowplowanalytics.snowplow.tracker.events.ScreenView
import com.snowplowanalytics.snowplow.tracker.events.Structured
import com.snowplowanalytics.snowplow.tracker.emitter.HttpMethod
import com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson

import app.tracking2.TrackerEvents

import app.remoteconfig.RemoteConfigUtils

import java.util.concurrent.TimeUnit

class SnowplowTracker(context: Context, isAnon: Boolean) {
  /**
   * Controller instance for the Snowplow tracker
   */
  val controller: Tracker
  /**
   * Resolved once, before the init block runs. isProduction has no backing field, so it can be
   * read here although it is declared later.
   */
  private val customDataSchema: String = getCustomDataSchema()

  /**
   * Gets the endpoint for the Snowplow tracker
   *
   * @return The endpoint for the Snowplow tracker
   */
  fun getEndpoint(): String {
    return if (isProduction) {
      "collector.example"
    } else {
      RemoteConfigUtils.getString("SNOWPLOW_NON_PROD_ENDPOINT", "snowplow-mini.example")
    }
  }

  /**
   * Gets the custom data schema for the Snowplow tracker
   *
   * @return The custom data schema
   */
  fun getCustomDataSchema(): String {
    return if (isProduction) {
      "iglu:nl.pellatix/custom_data/jsonschema/1-0-7"
    } else {
      RemoteConfigUtils.getString("SNOWPLOW_NON_PROD_SCHEMA", "")
    }
  }

  /**
   * Dispatches an event to the Snowplow tracker
   *
   * @param payload The payload to be dispatched
   */
  fun dispatch(payload: MutableMap<String, Any>) {
    val method = payload["method"]
    // Only "page_view" and "event" are handled. Any other value, or a missing method, is ignored.
    when (method) {
      "page_view" -> trackScreenView(payload)
      "event" -> trackStructuredEvent(payload)
    }
  }

  /**
   * Tracks a structured event
   *
   * @param payload The payload to be tracked
   */
  fun trackStructuredEvent(payload: Map<String, Any>) {
    val contexts = mutableListOf<SelfDescribingJson>()

    // account_id goes into its own user context. Every other key, including method and the set*
    // keys, goes into custom data.
    val payloadAccountId = mutableMapOf<String, Any>()
    for (entry in payload) {
      if (entry.key == "account_id") {
        payloadAccountId[entry.key] = entry.value
      }
    }
    // An empty map adds no context, so no empty context is sent.
    if (payloadAccountId.isNotEmpty()) {
      contexts.add(SelfDescribingJson("iglu:nl.pellatix/user_context/jsonschema/4-0-1", payloadAccountId))
    }

    val payloadWithoutId = mutableMapOf<String, Any>()
    for (entry in payload) {
      if (entry.key != "account_id") {
        payloadWithoutId[entry.key] = entry.value
      }
    }
    if (payloadWithoutId.isNotEmpty()) {
      contexts.add(SelfDescribingJson(customDataSchema, payloadWithoutId))
    }

    val builder = Structured.builder()
    // Missing keys fall back to defaults for an account ID event.
    builder.category(payload["setCategory"]?.toString() ?: "IDs")
    builder.action(payload["setAction"]?.toString() ?: "AutoEvent")
    builder.label(payload["setLabel"]?.toString() ?: "Account ID")
    builder.contexts(contexts)

    controller.track(builder.build())
  }

  /**
   * Tracks a screen view
   *
   * @param payload The payload to be tracked
   */
  fun trackScreenView(payload: Map<String, Any>) {
    // A missing url_name, a non-string one or an empty one all end up as the default URL.
    val urlName = payload["url_name"] as? String ?: run {
      "https://www.news.example"
    }

    val url = if (urlName.isEmpty()) "https://www.news.example" else urlName
    val title = payload["screen_name"] as? String ?: ""

    // The whole payload is attached here, method included. Unlike structured events, account_id is
    // not split out.
    controller.track(
      ScreenView.builder()
        .type(url)
        .name(title)
        .contexts(listOf(SelfDescribingJson(customDataSchema, payload)))
        .build()
    )
  }

  init {
    val httpMethod = HttpMethod.POST
    val endpoint = getEndpoint()
    val emitter = Emitter.EmitterBuilder(endpoint, context).method(httpMethod).build()

    // Anonymous trackers get an app ID ending in ".anon", so their events stay apart.
    val suffix = if (isAnon) ".anon" else ""
    // The same 30 minutes is used for both session timeouts.
    val timeout: Int = 30
    // The tracker is a single instance in this library version: the previous one is closed, so
    // that the new one replaces it.
    Tracker.close()
    controller = Tracker.TrackerBuilder(emitter, "dpg", "YOUR_APP_ID$suffix", context)
        .base64(false)
        .sessionContext(true)
        .mobileContext(true)
        .lifecycleEvents(true)
        .screenviewEvents(false)
        .applicationContext(true)
        .applicationCrash(true)
        .installTracking(true)
        .geoLocationContext(false)
        .screenContext(true)
        .foregroundTimeout(timeout.toLong())
        .backgroundTimeout(timeout.toLong())
        .timeUnit(TimeUnit.MINUTES)
        .build()
    // Every new tracker overwrites this provider, so it always returns the latest controller.
    TrackerEvents.setControllerProvider { controller }
  }

  val isProduction: Boolean get() = true

  companion object
}
