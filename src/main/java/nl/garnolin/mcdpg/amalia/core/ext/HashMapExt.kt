/*
 * Lenient readers and a string flattener for String-keyed hash maps. The getters fall back to the
 * default or to null when the key is absent or the lookup throws. toStringMap copies every entry
 * as text under the optional key prefix, writing null values as "<NULL>".
 */
package nl.garnolin.mcdpg.amalia.core.ext

@Suppress("UNCHECKED_CAST")
internal fun <ReturnType> HashMap<String, Any?>.getOrDefaultCompat(
  key: String,
  default: ReturnType
): ReturnType {
  return try {
    if (this.containsKey(key)) this[key] as ReturnType else default
  } catch (ex: Exception) {
    default
  }
}

@Suppress("UNCHECKED_CAST")
internal fun <ReturnType> HashMap<String, *>.getOrNull(
  key: String
): ReturnType? {
  return try {
    if (this.containsKey(key)) this[key] as ReturnType else null
  } catch (ex: Exception) {
    null
  }
}

internal fun HashMap<String, Any?>.toStringMap(
  prefix: String = ""
): HashMap<String, String> {
  val result: HashMap<String, String> = hashMapOf()

  this.keys.forEach {
    val value = this[it]

    result[prefix + it] =
        when (value) {
          null -> "<NULL>"
          else -> value.toString()
        }
  }

  return result
}
