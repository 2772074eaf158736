/*
 * Base type for each world page: the pager loads, unloads, shows and hides pages through it.
 */
package app.dallatro

import android.os.Bundle
import android.view.ViewGroup
import app.bridge.result.ReactStartQueue

abstract class WorldContainer(
    val viewGroup: ViewGroup,
    val safeReactApplicationStarter: ReactStartQueue
) {
    abstract fun loadModule(moduleName: String, bundle: Bundle)

    abstract fun unload()

    /**
     * Show and hide do nothing unless a subclass overrides them.
     */
    open fun onShow() {

    }

    open fun onHide() {

    }
}
