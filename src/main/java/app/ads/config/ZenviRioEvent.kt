package app.ads.config

import ads.banner.react.AdSignal

/**
 * A signal of an ad view on its way to React: an error or an event.
 */
sealed class ZenviRioEvent {
    data class ErrorPayload(val error: AdSignal.AdError) : ZenviRioEvent()

    data class EventPayload(val event: AdSignal.AdEvent) : ZenviRioEvent()
}
