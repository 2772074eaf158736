package nl.garnolin.mcdpg.amalia.core.core.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * An image of the MyChannels backend. templateUrl may hold placeholders such as "{width}" that
 * buildUrl fills in from the given width and the params; without a template the plain url is used.
 */
@Keep
data class Image(
    var id: String? = null,
    var url: String = "",
    var templateUrl: String = "",
    var params: HashMap<String, String> = hashMapOf(),
    var alt: String? = null,
) : Serializable, Emittable {

    fun buildUrl(width: Int? = null): String {
        if (templateUrl.isEmpty()) return url
        var result = templateUrl
        params.forEach { (key, value) -> result = result.replace("{$key}", value) }
        return result.replace("{width}", (width ?: 0).takeIf { it > 0 }?.toString() ?: DEFAULT_WIDTH)
    }

    override fun toMap(): HashMap<String, Any?> = hashMapOf(
        "id" to id,
        "url" to url,
        "templateUrl" to templateUrl,
        "params" to params,
        "alt" to alt,
    )

    companion object {
        private const val DEFAULT_WIDTH = "1280"
    }
}
