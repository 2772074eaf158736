package nl.garnolin.mcdpg.amalia.core.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The clips of an Omny Studio playlist.
 */
data class Clips(
    @SerializedName("Clips")
    val values: List<Clip> = emptyList(),
) : Serializable
