package app.dynamicconfig.storage

import android.content.Context
import com.pritefen.MainApplication
import org.json.JSONObject

/**
 * The last configuration that loaded, kept across runs for when the network fails.
 */
class FallbackStorage(context: Context = MainApplication.instance.applicationContext) {
    private val preferences = context.getSharedPreferences("dynamic_config_fallback", Context.MODE_PRIVATE)

    /**
     * Throws when no configuration was ever stored.
     */
    fun getConfig(): String = preferences.getString(KEY_CONFIG, null)
        ?: throw IllegalStateException("No fallback configuration stored")

    fun saveConfig(config: String) = preferences.edit().putString(KEY_CONFIG, config).apply()

    /**
     * The lowest app version the stored configuration accepts.
     */
    fun getRequiredVersion(): String = JSONObject(getConfig()).getString("requiredVersion")

    private companion object {
        const val KEY_CONFIG = "config"
    }
}
