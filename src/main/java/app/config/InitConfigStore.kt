/*
 * Caches the init config per platform profile as a JSON file under the app cache directory and
 * reads it back. A bundled default under assets is a second source. saveToCache writes the whole
 * InitConfigModel, while both readers decode one and return only its initConfig part. IO failures
 * are logged: reads then return null and writes stop without throwing.
 */
package app.config

import android.content.Context
import ads.banner.react.Logger
import be.pellatix.advertising.banner.config.InitConfig
import be.pellatix.advertising.banner.config.InitConfigModel
import be.pellatix.advertising.banner.config.Platform
import java.io.File
import java.io.IOException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class InitConfigStore(
    val context: Context,
    val platform: Platform,
    val json: Json
) {
    companion object

    /**
     * Deletes the whole init_config folder, so every platform's cached file is removed, not only
     * this profile's.
     */
    fun clearCache(context: Context) {
        val directory = File(context.cacheDir, "advertisingsdk/init_config/")
        directory.deleteRecursively()
    }

    /**
     * Saves the init config to the cache folder.
     */
    fun saveToCache(context: Context, initConfigModel: InitConfigModel) {
        val directory = File(context.cacheDir, "advertisingsdk/init_config/")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val file = File(directory, "${platform.profileName}.json")

        try {
            // Each unwritable step logs and returns early without writing. An existing file is
            // overwritten in full by the writer.
            if (!directory.canWrite()) {
                Logger.warn("Couldn't write file init config in App cache directory")
                return
            }
            if (!file.exists()) file.createNewFile()
            if (!file.canWrite()) {
                Logger.warn("Couldn't write file init config in cache")
                return
            }
            file.writer().use { it.write(json.encodeToString(initConfigModel)) }
        } catch (e: IOException) {
            Logger.warn("Couldn't put init config in cache", e)
        }
    }

    /**
     * Reads the init config in the cache.
     */
    internal fun readFromCache(): InitConfig? {
        // Builds the same path as saveToCache, but uses the constructor's context instead of a
        // passed one.
        val cacheDirectory = File(context.cacheDir.path + "/advertisingsdk/init_config/")
        val file = File(cacheDirectory, "${platform.profileName}.json")
        try {
            // A missing or unreadable file returns null without logging. A decode failure is not
            // an IOException, so it is not caught here.
            return if (file.canRead()) {
                val jsonText = file.reader().use { it.readText() }
                json.decodeFromString<InitConfigModel>(jsonText).initConfig
            } else null
        } catch (exception: IOException) {
            Logger.warn("Couldn't read init config from cache", exception)
        }
        return null
    }

    /**
     * Reads the default init config in the asset folder.
     */
    internal fun readFromAssets(): InitConfig? {
        return try {
            val jsonText = context.assets.open("${platform.profileName}/default.json").reader().use { it.readText() }
            json.decodeFromString<InitConfigModel>(jsonText).initConfig
        } catch (e: IOException) {
            Logger.warn("Couldn't read init config from assets", e)
            null
        }
    }
}
