/*
 * Models the stages of a network fetch, each of which turns itself into a map through
 * Emittable.toMap. Idle, Fetching and Ready are singletons whose map holds only a "type" entry.
 * Error is a class because it carries data: its map adds the reason text and whether the failure
 * was a network error.
 */
package nl.garnolin.mcdpg.amalia.model

import java.io.Serializable

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

sealed class NetworkState : Serializable, Emittable {
    object Idle : NetworkState() {
        override fun toMap(): HashMap<String, Any> {
            return hashMapOf("type" to "Idle")
        }
    }

    object Fetching : NetworkState() {
        override fun toMap(): HashMap<String, Any> {
            return hashMapOf("type" to "Fetching")
        }
    }

    object Ready : NetworkState() {
        override fun toMap(): HashMap<String, Any> {
            return hashMapOf("type" to "Ready")
        }
    }

    class Error(var reason: String, var networkError: Boolean) : NetworkState() {
        override fun toMap(): HashMap<String, Any> {
            return hashMapOf("type" to "Error", "reason" to reason, "networkError" to networkError)
        }
    }
}
