package nl.garnolin.mcdpg.amalia.core

import android.annotation.SuppressLint
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import nl.garnolin.mcdpg.amalia.core.core.helper.requiredSdkConfiguration
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaIllegalStateException

/**
 * Main class for Amalia SDK.
 */
@SuppressLint("StaticFieldLeak")
object AmaliaSdk {

    /**
     * Application context.
     */
    var context: Context by requiredSdkConfiguration {
        // Reading context before an install call has stored it throws instead of returning a
        // value.
        throw AmaliaIllegalStateException(
            "AmaliaSdk has not been initialized! (Context not set). " +
                "Host application possibly in faulty state after recovering from crash."
        )
    }
        private set

    var isNativeContext: Boolean = true
        private set

    var isRnContext: Boolean = false
        private set

    /**
     * Repository with library specific resources.
     */
    val resources: AmaliaResources by lazy {
        AmaliaResources()
    }

    /**
     * This scope is never cancelled here, so it lives as long as the process.
     */
    private val main: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Stores the application context and runs the common installation of every module.
     */
    internal fun installCommon(context: Context, modules: List<AmaliaModule<*>>) {
        // Only the application context is stored, so this singleton does not keep an Activity
        // alive.
        this.context = context.applicationContext
        modules.forEach { it.installCommon(context.applicationContext) }
    }

    /**
     * Install the Amalia SDK with a set of modules to be used as a core module.
     */
    fun installNative(context: Context, modules: List<AmaliaModule<*>>) {
        // Flags are set before modules install, so module code can read the context type.
        isNativeContext = true
        isRnContext = false
        // Common install for all modules runs before any native install.
        installCommon(context.applicationContext, modules)
        modules.forEach { it.installNative(context.applicationContext) }
    }

    /**
     * Install the Amalia SDK with a set of modules to be used as a core module.
     */
    fun installRn(context: Context, modules: List<AmaliaModule<*>>) {
        isNativeContext = false
        isRnContext = true
        // Returns at once; the flags are already set, but context and modules stay uninstalled
        // until this coroutine runs on the main thread.
        main.launch {
            installCommon(context.applicationContext, modules)
            modules.forEach { it.installRn(context.applicationContext) }
        }
    }
}
