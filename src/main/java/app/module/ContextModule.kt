/*
 * Holds the application context, or the given context when it has none.
 */
package app.module

import android.content.Context

class ContextModule(
    appContext: Context
) : LazyRegistry() {
    val context : Context = if(appContext.applicationContext == null) appContext else appContext.applicationContext
}
