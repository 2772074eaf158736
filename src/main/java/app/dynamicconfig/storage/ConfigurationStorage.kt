package app.dynamicconfig.storage

/**
 * Where a loaded remote configuration is kept for reuse.
 */
interface ConfigurationStorage {
    fun getConfig(): String?
    fun saveConfig(config: String)
}
