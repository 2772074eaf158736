/*
 * Pairs a NetworkState with an optional Ad and flattens both into one nested map for emitting.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import java.io.Serializable

import nl.garnolin.mcdpg.amalia.model.NetworkState

data class AdResponse(
    var state: NetworkState = NetworkState.Idle,
    var result: Ad? = null
) : Emittable, Serializable {

    /**
     * When result is null, the "result" key is still present with a null value.
     */
    override fun toMap(): HashMap<String, Any?> {
        return hashMapOf(
            "state" to state.toMap(),
            "result" to result?.toMap()
        )
    }

}
