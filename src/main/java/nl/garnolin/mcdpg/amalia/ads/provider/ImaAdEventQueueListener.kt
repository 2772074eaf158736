/*
 * Puts a pause switch in front of another ad event listener, so a caller can hold events back for
 * a while and then deliver them in arrival order.
 */
package nl.garnolin.mcdpg.amalia.ads.provider

import com.google.ads.interactivemedia.v3.api.AdEvent

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Forwards ad events to the wrapped listener, queueing them while paused and replaying them on resume.
 */
internal class ImaAdEventQueueListener(private val wrappedListener: AdEvent.AdEventListener) : AdEvent.AdEventListener {

    private val eventQueue: Queue<AdEvent?> = ConcurrentLinkedQueue()
    private var pauseEvents = false

    override fun onAdEvent(event: AdEvent?) {
        if (pauseEvents) {
            eventQueue.add(event)
        } else {
            wrappedListener.onAdEvent(event)
        }
    }

    fun pause() {
        pauseEvents = true
    }

    /**
     * The queue is drained before the flag is cleared, so events that arrive during the drain are
     * queued behind older ones instead of overtaking them.
     */
    fun resume() {
        while (eventQueue.isNotEmpty()) {
            wrappedListener.onAdEvent(eventQueue.remove())
        }
        pauseEvents = false
    }
}
