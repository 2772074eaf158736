/*
 * Wraps one private SharedPreferences file with typed getters and setters, and stores objects and
 * string-keyed maps as JSON through the shared Gson instance. init must run first, because until
 * then prefs is null. While prefs is null, setters do nothing and getters return fixed fallbacks
 * instead of the default passed in. Objects are stored under the key plus "_json", and maps under
 * the key plus "_map_json", so these entries never share a name with a plain value stored under
 * the same key.
 */
package nl.garnolin.mcdpg.amalia.core.core.helper

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import nl.garnolin.mcdpg.amalia.core.core.AmaliaGson
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryHandler
import java.util.UUID

object Cache {

    const val KEY_UUID = "amalia_uuid"

    const val logging = false

    var context: Context? = null

    var prefs: SharedPreferences? = null

    val gson: Gson get() = AmaliaGson.gson

    fun init(context: Context) {
        this.context = context
        prefs = context.getSharedPreferences("AmaliaPrefs", Context.MODE_PRIVATE)
        setupUUID()
    }

    private fun setupUUID() {
        try {
            // Generates an id only when none is stored, so the same id is kept across launches
            // unless setUuid replaces it.
            if (uuid.isEmpty()) {
                val newUuid = UUID.randomUUID().toString()
                setString(KEY_UUID, newUuid)
            }
        } catch (e: Exception) {
            SentryHandler.sendException(e)
        }
    }

    /**
     * Empty when no id is stored, because getString defaults to empty, and also empty when prefs
     * is not set up.
     */
    val uuid get() = getString(KEY_UUID) ?: ""

    fun setUuid(value: String) = setString(KEY_UUID, value)

    /**
     * Returns false rather than defValue when prefs is null.
     */
    fun getBoolean(key: String, defValue: Boolean) = prefs?.getBoolean(key, defValue) ?: false
    fun setBoolean(key: String, value: Boolean) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getString(key: String, defValue: String = "") = prefs?.getString(key, defValue)
    fun setString(key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Returns -1 rather than defValue when prefs is null.
     */
    fun getInt(key: String, defValue: Int) = prefs?.getInt(key, defValue) ?: -1
    fun setInt(key: String, value: Int) {
        prefs?.edit()?.putInt(key, value)?.apply()
    }

    fun getLong(key: String, defValue: Long) = prefs?.getLong(key, defValue) ?: -1L
    fun setLong(key: String, value: Long) {
        prefs?.edit()?.putLong(key, value)?.apply()
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : Any> getObject(key: String): T? = try {
        val jsonResponse = getString("${key}_json", "")
        if (!jsonResponse.isNullOrEmpty() && jsonResponse != "null") {
            gson.fromJson(jsonResponse, T::class.java) as T
        } else {
            null
        }
    } catch (e: Exception) {
        // A parse failure is reported and the entry blanked, so later reads return null instead of
        // failing again.
        SentryHandler.sendException(e)
        setString("${key}_json", "")
        null
    }

    fun setObject(key: String, value: Any?) {
        // A null value is stored as the text "null", which the readers treat as absent.
        val stringValue = gson.toJson(value)
        setString("${key}_json", stringValue)
    }

    /**
     * Values of any other type are ignored and nothing is stored.
     */
    fun setAny(key: String, value: Any) {
        when (value) {
            is String -> setString(key, value)
            is Int -> setInt(key, value)
            is Long -> setLong(key, value)
            is Boolean -> setBoolean(key, value)
        }
    }

    fun getBooleanMap(key: String): HashMap<String, Boolean>? {
        // For key "flags" this reads "flags_map_json", the same entry that setBooleanMap("flags",
        // …) writes through setObject.
        val id = "${key}_map"
        val map: BooleanMap? = try {
            val jsonResponse = getString("${id}_json", "")
            if (!jsonResponse.isNullOrEmpty() && jsonResponse != "null") {
                gson.fromJson(jsonResponse, BooleanMap::class.java) as BooleanMap
            } else {
                null
            }
        } catch (e: Exception) {
            SentryHandler.sendException(e)
            setString("${id}_json", "")
            null
        }
        return map?.map
    }

    fun setBooleanMap(key: String, value: HashMap<String, Boolean>) {
        val id = "${key}_map"
        setObject(id, BooleanMap(value))
    }

    /**
     * The declared field type gives Gson the key and value types, which a bare HashMap class would
     * not carry.
     */
    class BooleanMap(var map: HashMap<String, Boolean>)

    fun getStringMap(key: String): HashMap<String, String>? {
        val id = "${key}_map"
        val map: StringMap? = try {
            val jsonResponse = getString("${id}_json", "")
            if (!jsonResponse.isNullOrEmpty() && jsonResponse != "null") {
                gson.fromJson(jsonResponse, StringMap::class.java) as StringMap
            } else {
                null
            }
        } catch (e: Exception) {
            SentryHandler.sendException(e)
            setString("${id}_json", "")
            null
        }
        return map?.map
    }

    fun setStringMap(key: String, value: HashMap<String, String>) {
        val id = "${key}_map"
        setObject(id, StringMap(value))
    }

    class StringMap(var map: HashMap<String, String>)

    fun getIntMap(key: String): HashMap<String, Int>? {
        val id = "${key}_map"
        val map: IntMap? = try {
            val jsonResponse = getString("${id}_json", "")
            if (!jsonResponse.isNullOrEmpty() && jsonResponse != "null") {
                gson.fromJson(jsonResponse, IntMap::class.java) as IntMap
            } else {
                null
            }
        } catch (e: Exception) {
            SentryHandler.sendException(e)
            setString("${id}_json", "")
            null
        }
        return map?.map
    }

    fun setIntMap(key: String, value: HashMap<String, Int>) {
        val id = "${key}_map"
        setObject(id, IntMap(value))
    }

    class IntMap(var map: HashMap<String, Int>)

    fun echo(msg: String) {
        log(msg)
    }
}
