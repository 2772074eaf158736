/*
 * Holds the current AmaliaConfig in a process-wide singleton, starting from a default, then taking
 * the JSON copy stored through Cache, then the repository result. init restores the stored copy
 * and then calls refresh. refresh fetches on the IO dispatcher, stores any non-null body and then
 * calls every registered listener on the main dispatcher. Until Cache.init has set up its
 * preferences, nothing is read from or written to storage.
 */
package nl.garnolin.mcdpg.amalia.core.core.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.garnolin.mcdpg.amalia.core.core.helper.Cache
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.data.repo.AmaliaRepository
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryHandler
import nl.garnolin.mcdpg.amalia.model.AmaliaConfig

object AmaliaConfigManager {

    private const val CONFIG_KEY = "MCDPG_CONFIG"

    /**
     * Starts as a default AmaliaConfig and is replaced by init from storage and by refresh from
     * the network.
     */
    var config = AmaliaConfig()

    private val listeners = arrayListOf<(AmaliaConfig) -> Unit>()

    private val io = CoroutineScope(Dispatchers.IO)
    private val main = CoroutineScope(Dispatchers.Main)

    private fun notifyConfigSet() {
        listeners.forEach {
            it(config)
        }
    }

    // Persists the fetched config so it can be restored on the next init
    private fun updateConfig(config: AmaliaConfig) {
        Cache.setObject(CONFIG_KEY, config)
        this.config = config
    }

    fun addConfigListener(listener: (AmaliaConfig) -> Unit) {
        this.listeners.add(listener)
    }

    fun init() {
        val config = try {
            val jsonResponse = Cache.getString("${CONFIG_KEY}_json", "")
            // The text "null" is what Gson writes for a null value, so it is treated like an empty
            // entry.
            if (!jsonResponse.isNullOrEmpty() && jsonResponse != "null") {
                Cache.gson.fromJson(jsonResponse, AmaliaConfig::class.java) as AmaliaConfig
            } else {
                null
            }
        } catch (e: Exception) {
            SentryHandler.sendException(e)
            // Blanks the unreadable JSON so the next init does not fail on it again, and refresh
            // still runs below.
            Cache.setString("${CONFIG_KEY}_json", "")
            null
        }
        if (config != null) {
            this.config = config
        }
        refresh()
    }

    fun refresh() {
        io.launch {
            val response = AmaliaRepository.getConfig()
            when (response) {
                is ResultWrapper.Success -> {
                    val config = response.value.body()
                    if (config != null) {
                        updateConfig(config)
                    }
                }
                is ResultWrapper.GenericError -> {
                }
                is ResultWrapper.NetworkError -> {

                }
            }
            // Runs after every fetch, whether it succeeded, failed or had an empty body, so
            // listeners may receive an unchanged config.
            main.launch {
                notifyConfigSet()
            }
        }
    }
}
