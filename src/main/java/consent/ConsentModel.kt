package consent

import org.json.JSONObject

/**
 * A consent as the server describes it for the dialogs: its type and the texts to show. Parsing
 * throws JSONException when the type is missing.
 */
class ConsentModel(
    val type: ConsentType?,
    val title: String?,
    val description: String?,
    val buttonAccept: String?,
    val buttonRefuse: String?
) {
    fun toJson(): JSONObject = JSONObject()
        .put("type", type?.serverName)
        .put("title", title)
        .put("description", description)
        .put("button_accept", buttonAccept)
        .put("button_refuse", buttonRefuse)

    override fun toString() = toJson().toString()

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = ConsentModel(
            ConsentType.fromServerName(json.getString("type")),
            json.optString("title").takeIf { json.has("title") },
            json.optString("description").takeIf { json.has("description") },
            json.optString("button_accept").takeIf { json.has("button_accept") },
            json.optString("button_refuse").takeIf { json.has("button_refuse") }
        )
    }
}

/** The model for the given type, or null when the server sent none. */
fun findConsentModel(models: List<ConsentModel>?, type: ConsentType): ConsentModel? =
    models?.firstOrNull { it.type == type }
