package app.bridge.result

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import java.util.LinkedList

/**
 * Queues React module starts while the [ReactInstanceManager] has no React context yet,
 * and starts the queued modules once the context exists.
 */
class ReactStartQueue(private val reactInstanceManager: ReactInstanceManager) {

    /**
     * Bound to the main looper, so the retry poll and queued starts all run on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val pendingModules = LinkedList<ReactRootViewItem>()


    /**
     * Polls every 100 ms, with no limit, until the instance manager has a React context.
     */
    private fun scheduleRetry() {
        handler.postDelayed({
            if (reactInstanceManager.currentReactContext == null) {

                // module not ready, reschedule until it's alive
                scheduleRetry()

            } else {

                // should now be alive. Remove all scheduled checks, drain pending

                handler.removeCallbacksAndMessages(null)
                drainPending()

            }
        }, 100)
    }


    /**
     * Every root view is emptied and its id reset before starting, so a reused view carries no old
     * children or id into the new app.
     */
    fun startModule(moduleName: String, bundle: Bundle, reactRootView: ReactRootView) {

        reactRootView.removeAllViews()
        reactRootView.id = View.NO_ID

        if (reactInstanceManager.currentReactContext == null) {

            // nothing has been started yet
            if (pendingModules.isEmpty()) {

                // Only the first module waiting on a context arms the poll. It is both queued and
                // started, and drainPending discards it rather than starting it twice.
                pendingModules.add(ReactRootViewItem(moduleName, bundle, reactRootView))

                // has not been started. check again in 100 ms if it's ready
                scheduleRetry()

                // start it right away; it stays at the head of the pending list
                reactRootView.startReactApplication(reactInstanceManager, moduleName, bundle)

            } else {

                // pending modules has items in them.
                // add to it
                pendingModules.add(ReactRootViewItem(moduleName, bundle, reactRootView))

            }

        } else {

            // already started. Just start it
            reactRootView.startReactApplication(reactInstanceManager, moduleName, bundle)

        }


    }

    private fun drainPending() {
        // the head was already started in startModule
        pendingModules.poll()
        // The rest start in the order startModule received them.
        while (pendingModules.isNotEmpty()) {
            val rvi = pendingModules.poll()
            rvi?.let {
                with(rvi) {
                    reactRootView.removeAllViews()
                    reactRootView.id = View.NO_ID
                    reactRootView.startReactApplication(reactInstanceManager, moduleName, bundle)
                }
            }
        }
    }


    data class ReactRootViewItem(val moduleName: String, val bundle: Bundle, val reactRootView: ReactRootView)
}
