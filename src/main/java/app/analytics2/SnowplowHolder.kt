package app.analytics2

import android.content.Context

import app.settings.PrivacyWallManager

/**
 * Holds the shared [SnowplowTracker] instance.
 */
object SnowplowHolder {
  var tracker: SnowplowTracker? = null
    private set

  /**
   * Creates the tracker based on current privacy consent settings.
   *
   * The tracker is anonymous unless all three consents are given.
   *
   * @param context The application context.
   */
  fun initialize(context: Context) {
    // All three consents are required. If any one is missing, the tracker is anonymous.
    val hasAllConsents = PrivacyWallManager.hasTargetedAdvertisingConsent() &&
            PrivacyWallManager.hasContentRecommendationConsent() &&
            PrivacyWallManager.hasSocialMediaConsent()

    // Calling this again replaces the tracker, so consent changes apply only after
    // re-initialization.
    tracker = SnowplowTracker(context, !hasAllConsents)
  }

  /**
   * Dispatches an event using the initialized tracker instance.
   *
   * @param payload The event data to be dispatched.
   */
  fun track(payload: MutableMap<String, Any>) {
    // Events sent before initialize are dropped without error.
    tracker?.dispatch(payload)
  }
}
