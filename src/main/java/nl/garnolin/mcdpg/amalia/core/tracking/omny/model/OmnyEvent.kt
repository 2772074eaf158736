package nl.garnolin.mcdpg.amalia.core.tracking.omny.model

import com.google.gson.annotations.SerializedName

/**
 * One consumption event of the Omny Studio consumption API. Position is in seconds, Timestamp in
 * seconds since the epoch.
 */
data class OmnyEvent(
    @SerializedName("OrganizationId") val organizationId: String,
    @SerializedName("ClipId") val clipId: String,
    @SerializedName("SessionId") val sessionId: String,
    @SerializedName("Type") val type: String,
    @SerializedName("Position") val position: Long,
    @SerializedName("SeqNumber") val seqNumber: Int,
    @SerializedName("Timestamp") val timestamp: Long,
)
