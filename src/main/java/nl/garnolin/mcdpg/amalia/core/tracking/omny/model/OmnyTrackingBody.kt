package nl.garnolin.mcdpg.amalia.core.tracking.omny.model

import com.google.gson.annotations.SerializedName

/**
 * The events of one listening session; completed marks the session as ended.
 */
class OmnyTrackingBody {
    @SerializedName("Source")
    var source: String = "Amalia"

    @SerializedName("Events")
    var events: MutableList<OmnyEvent> = mutableListOf()

    @SerializedName("Completed")
    var completed: Boolean = false
}
