package nl.garnolin.mcdpg.video.ui.rn.manager

import android.view.ViewGroup
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewGroupManager
import util.toast

/**
 * This abstract class combines common assets for the MCDPG ViewGroup Managers.
 *
 * @see MCDPGVideoViewManager
 * @see MCDPGPreviewViewManager
 * @see MCDPGAdViewManager
 */
abstract class MCDPGViewGroupManager<ViewGroupType : ViewGroup>(
    var context: ReactApplicationContext
) : ViewGroupManager<ViewGroupType>() {
    /**
     * Shows a toast with the given message.
     *
     * @param msg the message to show the user
     */
    fun toast(msg: Any?) {
        // The toast goes through the React application context held by this manager, not through a
        // view or an activity.
        context.toast(msg)
    }
}
