/*
 * Builds a navigation event for each world swipe; swipes missing a title are queued and, at the
 * next swipe with both titles, sent first, with titles looked up in the worlds map.
 */
package app.analytics.world

import app.events.EventPublisher
import app.dallatro.MenuEntry
import java.util.LinkedList

class WorldSwipeTracker(private val eventTransmitter: EventPublisher = EventPublisher()) {

    private val pendingSwipes = LinkedList<HashMap<String, Any>>()

    fun trackWorldSwipe(from: Int, fromTitle: String?, to: Int, toTitle: String?,
                        worlds: HashMap<Int, MenuEntry>) {

        val m = HashMap<String, Any>()
        m["event"] = "navigation_world"
        m["world_swipe"] = "$from $fromTitle > $to $toTitle"
        m["from_world_index"] = from
        m["to_world_index"] = to


        // if the title of either world is missing,
        // defer delivery until both are known
        if (fromTitle == null || toTitle == null ||
                fromTitle.isEmpty() || toTitle.isEmpty()
        ) {
            pendingSwipes.add(m)
            return
        }

        // write out pending events
        while(pendingSwipes.isNotEmpty()){
            val entry = pendingSwipes.pop()

            val fromIndex = entry["from_world_index"] as Int
            val toIndex = entry["to_world_index"] as Int

            // A queued index absent from worlds gives the text null in the rebuilt swipe string.
            val fromTitleActual = worlds[fromIndex]?.label
            val toTitleActual = worlds[toIndex]?.label

            entry["world_swipe"] = "$fromIndex $fromTitleActual > $toIndex $toTitleActual"

            eventTransmitter.sendEvent("world_swipe", entry)

        }

        // The current swipe goes out after all queued ones, so delivery keeps swipe order; queued
        // entries wait until a titled swipe arrives.
        eventTransmitter.sendEvent("world_swipe", m)


    }


}
