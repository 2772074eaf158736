package ads.banner.react.communication

import ads.banner.react.AdSignal
import app.ads.config.ZenviRioEvent
import com.facebook.react.bridge.Arguments
import events.AdEvent

/**
 * Turns a signal into the event React receives: its code and text, plus the size or ratio it carries.
 */
class ReactMessageTransformer {
    fun transform(event: ZenviRioEvent): ReactMessage {
        val payload = Arguments.createMap()
        return when (event) {
            is ZenviRioEvent.ErrorPayload -> {
                payload.putInt("code", event.error.getEventCode())
                payload.putString("message", event.error.toString())
                ReactMessage(AdEvent.ERROR.eventName, payload)
            }
            is ZenviRioEvent.EventPayload -> {
                payload.putInt("code", event.event.getEventCode())
                payload.putString("message", event.event.toString())
                when (val adEvent = event.event) {
                    is AdSignal.AdEvent.SizeChangedEvent -> {
                        payload.putInt("width", adEvent.width)
                        payload.putInt("height", adEvent.height)
                    }
                    is AdSignal.AdEvent.RatioChangedEvent -> payload.putDouble("ratio", adEvent.ratio.toDouble())
                    is AdSignal.AdEvent.UnhandledClickEvent -> payload.putString("url", adEvent.url)
                    else -> {}
                }
                ReactMessage(AdEvent.EVENT.eventName, payload)
            }
        }
    }
}
