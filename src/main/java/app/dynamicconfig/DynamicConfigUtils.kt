/*
 * Keeps the parsed configuration as one process-wide map and answers nested key lookups against
 * it. initDynamicConfig gets JSON from DynamicConfigLoader and passes it to parseConfigJson, which
 * replaces configMap. Until then, lookups return null or the caller's default.
 */
package app.dynamicconfig

import android.content.Context
import com.google.gson.Gson

object DynamicConfigUtils {

    /**
     * A failed parse leaves the previous map in place.
     */
    private var configMap: Map<String, Any>? = null


    // Walks the nested maps along all keys but the last, then reads the last key.
    fun getValue(vararg keys: String): Any? {
        // For {"a":{"b":"x"}}, getValue("a","b") gives "x". A non-map value at "a" gives null.
        // Calling it with no keys throws from keys.last().
        return keys.dropLast(1).fold(configMap) { current, key ->
            when (val value = current?.get(key)) {
                is Map<*, *> -> value as? Map<String, Any>
                else -> null
            }
        }?.get(keys.last())
    }

    fun getString(keys: Array<String>, default: String): String {
        // A value of any other type, such as a number, yields the default.
        return getValue(*keys) as? String ?: default
    }


    suspend fun initDynamicConfig(context: Context) {
        try {
            val configLoader = DynamicConfigLoader()
            val jsonString = configLoader.loadConfig()

            parseConfigJson(jsonString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun parseConfigJson(json: String) {
        try {
            val type = StringMapTypeToken().type
            configMap = Gson().fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
