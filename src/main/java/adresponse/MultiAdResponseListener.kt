package adresponse

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal

/**
 * Passes each signal to every listener added, in the order they were added.
 */
class MultiAdResponseListener : AdPresenter {
    private val listeners = mutableListOf<AdPresenter>()

    fun add(listener: AdPresenter) {
        listeners.add(listener)
    }

    override fun onSignal(signal: AdSignal) {
        listeners.forEach { it.onSignal(signal) }
    }

    override fun destroy() {
        listeners.forEach { it.destroy() }
    }

    companion object Factory {
        fun create() = MultiAdResponseListener()
    }
}
