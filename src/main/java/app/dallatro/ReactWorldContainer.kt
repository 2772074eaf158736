/*
 * Shows a world page by running a React module inside the layout's React root view: loading goes
 * through the start queue, and unloading unmounts the application from that view.
 */
package app.dallatro

import android.os.Bundle
import android.view.ViewGroup
import app.bridge.result.ReactStartQueue
import com.facebook.react.ReactRootView
import com.mecom.tctubantia.nl.R

class ReactWorldContainer (
    viewGroup: ViewGroup,
    safeReactApplicationStarter: ReactStartQueue
) : WorldContainer(viewGroup, safeReactApplicationStarter) {
    /**
     * The layout passed in must contain this id, because the property is non-null and is looked up
     * once at construction.
     */
    private val reactRootView: ReactRootView = viewGroup.findViewById(R.id.world_react_root_view)

    override fun loadModule(moduleName: String, bundle: Bundle) {
        safeReactApplicationStarter.startModule(moduleName, bundle, reactRootView)
    }

    override fun unload() {
        reactRootView.unmountReactApplication()
    }
}
