/*
 * Produces the configuration JSON string, trying configurationStorage first, then the network,
 * then the fallback storage. After a successful fetch, the config is saved to both stores before
 * it is returned. If the fetch or either save throws, the fallback storage's config is returned
 * instead. If that also throws, the empty JSON object "{}" is used.
 */
package app.dynamicconfig

import app.api.root.RootApi
import app.bridge.result.ServiceFactory
import app.dynamicconfig.storage.ConfigurationStorage
import app.dynamicconfig.storage.FallbackStorage
import app.dynamicconfig.storage.StorageSettings

class DynamicConfigLoader(
    private val configNetworkService: RootApi = ServiceFactory.getConfigService(),
    private val configurationStorage: ConfigurationStorage = StorageSettings.create(),
    private val configFallbackStorage: FallbackStorage = FallbackStorage()
){
    suspend fun loadConfig(): String {
        val cachedConfig = configurationStorage.getConfig()

        // Any non-null cached value, whatever its content, skips the network.
        return if (cachedConfig != null) {
            cachedConfig
        } else {
            requestConfigFromNetwork()
        }
    }

    private fun getFallbackConfig(): String {
        return try {
            configFallbackStorage.getConfig()
        } catch (reason: Exception) {
            reason.printStackTrace()
            "{}"
        }
    }

    private suspend fun requestConfigFromNetwork(): String {
        return try {
            val config = configNetworkService.fetchRootPage()

            try {
                // If this save throws, the fallback save is skipped and the fetched config is
                // replaced by getFallbackConfig's result.
                configurationStorage.saveConfig(config)
                configFallbackStorage.saveConfig(config)
                config
            } catch (reason: Exception) {
                reason.printStackTrace()
                getFallbackConfig()
            }
        } catch (reason: Exception) {
            reason.printStackTrace()
            getFallbackConfig()
        }
    }

}
