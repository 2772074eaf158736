/*
 * Carries capture start and end times that Gson reads from capitalised JSON keys. Its toMap()
 * returns an empty map, so emitting it exposes neither time.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecordingMetadata(
  @SerializedName("CaptureStartUtc")
  val captureStartUtc: String = "",
  @SerializedName("CaptureEndUtc")
  val captureEndUtc: String
) : Emittable, Serializable {
  override fun toMap(): HashMap<String, Any?> = hashMapOf()
}
