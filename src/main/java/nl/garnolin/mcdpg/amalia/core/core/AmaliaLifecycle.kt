/*
 * Tracks the most recently created, started or resumed activity and attaches the app lifecycle
 * observer to the process lifecycle. register converts any context to the application context
 * first, because both registration paths act only when that context is an Application and
 * otherwise do nothing. The activity is held weakly so it can be garbage collected, and readers
 * must handle a null result.
 */
package nl.garnolin.mcdpg.amalia.core.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import java.lang.ref.WeakReference

internal object AmaliaLifecycle {

    /**
     * Starts empty, so readers such as the router get null until an activity is created or comes
     * to the front.
     */
    var currentActivity: WeakReference<Activity?> = WeakReference(null)

    private fun registerActivityLifecyle(context: Context?) {
        (context as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    fun register(context: Context) {
        val appContext: Context = context.applicationContext
        registerActivityLifecyle(appContext)
        registerAppLifecycle(appContext)
    }

    fun registerAppLifecycle(appContext: Context) {
        ((appContext as? Application)?.run {
            ProcessLifecycleOwner.get().lifecycle.addObserver(AmaliaAppLifecycleObserver(this))
        })
    }
}
