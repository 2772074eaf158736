/*
 * Receives AdSignals and forwards errors and events to React as messages. Each signal is first
 * wrapped in a ZenviRioEvent payload, transformed, then sent through the communicator for the held
 * view. The view is held only weakly, and destroy drops it, after which signals are logged but not
 * sent.
 */
package ads.banner.react

import android.view.View
import app.ads.config.ZenviRioEvent
import ads.banner.react.communication.NativeToReactCommunicator
import ads.banner.react.communication.ReactMessageTransformer
import java.lang.ref.WeakReference

class ZenviRioListener<T : AdConfig, V : View>(
    view: BaseAdView2<T, V>,
    private val nativeToReactCommunicator: NativeToReactCommunicator,
    private val reactMessageTransformer: ReactMessageTransformer
) : AdPresenter {
    /**
     * A weak reference keeps the listener from holding the view alive. Once the view is collected
     * or cleared, signals are dropped.
     */
    private val viewRef: WeakReference<BaseAdView2<T, V>> = WeakReference(view)

    override fun onSignal(adResponse: AdSignal) {
        Logger.debug(adResponse)

        // Errors and events take separate payload types. A signal that is neither is only logged.
        if(adResponse is AdSignal.AdError) {
            getView()?.let {
                nativeToReactCommunicator.send(it, reactMessageTransformer.transform(ZenviRioEvent.ErrorPayload(adResponse)))
            }
        }

        if(adResponse is AdSignal.AdEvent) {
            getView()?.let {
                nativeToReactCommunicator.send(it, reactMessageTransformer.transform(ZenviRioEvent.EventPayload(adResponse)))
            }
        }
    }

    private fun getView(): BaseAdView2<T, V>? = viewRef.get()

    override fun destroy() {
        // After this call getView returns null, so later signals send nothing.
        viewRef.clear()
    }

    companion object Factory {
        /**
         * Accepts a star-projected view, so callers need not know its type arguments. The result
         * is typed with out-projections to match.
         */
        fun create(
            view: BaseAdView2<*, *>,
            nativeToReactCommunicator: NativeToReactCommunicator,
            reactMessageTransformer: ReactMessageTransformer
        ): ZenviRioListener<out AdConfig, out View> {
            return ZenviRioListener(view, nativeToReactCommunicator, reactMessageTransformer)
        }
    }
}
