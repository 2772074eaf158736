package consent

import org.json.JSONArray
import org.json.JSONObject

/**
 * The user's answer to one consent: accepted, refused, or not given yet (null), and how often the
 * user declined to answer.
 */
class UserConsent(
    val type: ConsentType?,
    var accepted: Boolean? = null,
    var refusals: Int = 0
) {
    fun toJson(): JSONObject = JSONObject()
        .put("type", type?.serverName)
        .put("accepted", accepted ?: JSONObject.NULL)
        .put("refuse_count", refusals)

    override fun toString() = toJson().toString()

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = UserConsent(
            ConsentType.fromServerName(json.getString("type")),
            if (json.isNull("accepted")) null else json.getBoolean("accepted"),
            json.optInt("refuse_count", 0)
        )
    }
}

/** The body of the consent upload: the ad ID and the user's consents. */
object UserConsentPayload {
    fun build(consents: List<UserConsent>, adId: String?): JSONObject = JSONObject()
        .put("ad_id", adId ?: JSONObject.NULL)
        .put("consents", JSONArray().apply { consents.forEach { put(it.toJson()) } })
}
