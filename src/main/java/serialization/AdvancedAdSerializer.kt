package serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/**
 * Decodes the advanced-ad config that a creative holds, ignoring keys it doesn't know.
 */
class AdvancedAdSerializer(private val json: Json = Json { ignoreUnknownKeys = true }) {
    fun <T> decode(deserializer: DeserializationStrategy<T>, string: String): T = json.decodeFromString(deserializer, string)
}
