package events

/**
 * The events an "Ad" view sends to React: one for the ad's events, one for its errors.
 */
enum class AdEvent(val eventName: String) {
    EVENT("onAdEvent"),
    ERROR("onAdError");

    companion object {
        fun names(): List<String> = values().map { it.eventName }
    }
}
