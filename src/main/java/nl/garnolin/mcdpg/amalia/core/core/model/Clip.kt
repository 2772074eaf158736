package nl.garnolin.mcdpg.amalia.core.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An Omny Studio clip (podcast episode), as the Omny API returns it (PascalCase JSON).
 */
data class Clip(
    @SerializedName("Id")
    val id: String = "",
    @SerializedName("Slug")
    val slug: String = "",
    @SerializedName("Title")
    val title: String = "",
    @SerializedName("Summary")
    val subtitle: String? = null,
    @SerializedName("ImageUrl")
    val imageUrl: String? = null,
    @SerializedName("AudioUrl")
    val audioUrl: String = "",
    @SerializedName("DurationSeconds")
    val durationSeconds: Double = 0.0,
    @SerializedName("Chapters")
    val chapters: List<Chapter>? = null,
    @SerializedName("RecordingMetadata")
    val recordingMetadata: RecordingMetadata? = null,
) : Serializable, Emittable {

    override fun toMap(): HashMap<String, Any?> = hashMapOf(
        "id" to id,
        "slug" to slug,
        "title" to title,
        "subtitle" to subtitle,
        "imageUrl" to imageUrl,
        "audioUrl" to audioUrl,
        "durationSeconds" to durationSeconds,
    )
}
