/*
 * Holds the host app's application context, and flags for native versus Rn mode, in one
 * process-wide singleton. setNativeContext or setRnContext must run before the context is used,
 * because both lead into setSharedContext, which registers the lifecycle, stores the context and
 * initialises configuration, cache and config manager. If the context is read before it is set,
 * the fallback lambda throws AmaliaIllegalStateException. The resource getters catch failures and
 * return 0, an empty ColorDrawable or null.
 */
package nl.garnolin.mcdpg.amalia.core.core

import a3.h_2

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import nl.garnolin.mcdpg.R
import nl.garnolin.mcdpg.amalia.core.core.cache.AmaliaConfigManager
import nl.garnolin.mcdpg.amalia.core.core.helper.Cache
import nl.garnolin.mcdpg.amalia.core.core.helper.requiredSdkConfiguration
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaDependencyException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaIllegalStateException
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryHandler

import q7.a_2

// self managed, all fields are gathered once, and managed statically
object AmaliaSdk {

    /**
     * The two flags are always written as opposites, by setNativeContext or inside setRnContext's
     * coroutine.
     */
    var isNativeContext: Boolean = true
    var isRnContext: Boolean = false

    val main = CoroutineScope(Dispatchers.Main)

    // reference to the context of the host app.
    var context: Context by requiredSdkConfiguration {
        throw AmaliaIllegalStateException("AmaliaSdk has not been initialized! (Context not set). Host application possibly in faulty state after recovering from crash.")
    }

    /**
     * setRnContext replaces this default lookup through AmaliaLifecycle with the caller's lambda.
     */
    var activeActivityLambda:  () -> Activity = { AmaliaLifecycle.currentActivity.get() as Activity }

    internal fun setSharedContext(context: Context) {
        // Only the application context is stored and handed to the managers; the passed context
        // goes just to register.
        val appContext = context.applicationContext
        // The original context, which may be an Activity, is handed only to register; everything
        // stored uses appContext.
        AmaliaLifecycle.register(context)
        this.context = appContext
        MCDPGConfiguration.init(appContext)
        Cache.init(appContext)
        AmaliaConfigManager.apply {
            // The Sentry listener is added before init() is called on the same manager object.
            addConfigListener { SentryHandler.startSession(appContext) }
        }.init()
    }

    fun setNativeContext(context: Context) {
        isNativeContext = true
        isRnContext = false
        setSharedContext(context)
    }

    fun setRnContext(context: Context, activeActivity: () -> Activity) {
        // This returns at once. The flags, lambda and context change later on the main thread, so
        // reading context straight after the call can still throw.
        main.launch {
            activeActivityLambda = activeActivity
            isNativeContext = false
            isRnContext = true
            setSharedContext(context)
        }
    }

    /**
     * Any exception, including an unset context, yields 0.
     */
    fun getColor(id: Int) : Int =
        try { y2.a_2.d(context, id) } catch (e: Exception) { 0 }

    fun getDrawable(id: Int) : Drawable =
        try {
            // A null result falls back to mcdpg_drawable_null; if that also fails, or !! meets
            // null, an empty ColorDrawable is returned.
            y2.a_2.f(context, id) ?:
            context.getDrawable(R.drawable.mcdpg_drawable_null)!!
        } catch (e: Exception) {
            ColorDrawable()
        }

    fun getFont(id: Int) : Typeface? = try { h_2.g(context, id) } catch (e: Exception) { null }

    private const val MIN_CONSENT_PROVIDER_VERSION_CODE = 190

    /**
     * This runs once, on first access to the object: a reported code of 189 throws, while 190
     * passes.
     */
    init {
        if (a_2.c.c() < MIN_CONSENT_PROVIDER_VERSION_CODE) {
            throw AmaliaDependencyException("ConsentStringProvider must be 1.9.0+ ($MIN_CONSENT_PROVIDER_VERSION_CODE+), current version is: ${a_2.c.c()}")
        }
    }
}
