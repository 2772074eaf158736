/*
 * Mounts a React Native module into this fragment's layout using the application's shared
 * ReactInstanceManager. Subclasses supply the module name and may add launch options and a toolbar
 * title; a title turns on the header and back button. The module is mounted in onCreateView and
 * unmounted in onDestroyView, while a local broadcast receiver repaints the header only between
 * onResume and onPause.
 */
package fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.theming.DarkMode
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.pritefen.MainApplication
import com.mecom.tctubantia.nl.R

abstract class ReactContainerFragment : Fragment() {
    private var reactRootView: ReactRootView? = null
    private val headerColorReceiver = HeaderColorReceiver()

    protected abstract fun getModuleName(): String

    protected open fun getLaunchOptions(): Bundle = Bundle.EMPTY
    /**
     * Returning null leaves the header, title and back button as the layout defines them.
     */
    protected open fun getToolbarTitle(): String? = null

    private fun onBackClicked(ignored: View?) {
        activity?.onBackPressed()
    }

    /**
     * Handles broadcasts matching DarkMode.darkModeFilter by repainting the header with
     * primaryColor; if the fragment has no view nothing happens.
     */
    private inner class HeaderColorReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            view?.findViewById<FrameLayout>(R.id.profile_header)?.apply {
                setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primaryColor))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.react_container_fragment_layout, container, false)

        // Requires the application object to be MainApplication; any other type makes this cast
        // throw.
        val reactInstanceManager: ReactInstanceManager =
            (context?.applicationContext as MainApplication).reactNativeHost.reactInstanceManager

        reactRootView = view.findViewById(R.id.react_view_fragment_container)
        val toolbarTitle = view.findViewById<TextView>(R.id.toolbar_title)
        val toolbarHeader = view.findViewById<ViewGroup>(R.id.profile_header)

        val backButton = view.findViewById<ImageView>(R.id.menu_back_button)

        // Clears leftover children and resets the id to -1, View.NO_ID, before the module is
        // started in this root view.
        reactRootView?.removeAllViews()
        reactRootView?.id = -1
        reactRootView?.startReactApplication(
            reactInstanceManager,
            getModuleName(),
            getLaunchOptions(),
        )

        val title = getToolbarTitle()
        if (title != null) {
            toolbarHeader.isVisible = true
            toolbarHeader.isClickable = true
            toolbarTitle.text = title
            // The back button is wired only when a title is shown.
            backButton.setOnClickListener(::onBackClicked)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the React application along with the view; the next onCreateView starts it
        // again.
        reactRootView?.unmountReactApplication()
    }

    override fun onPause() {
        super.onPause()

        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(requireContext())
        // Pairs with the registration in onResume so the receiver is not left registered while
        // paused.
        localBroadcastManager.unregisterReceiver(headerColorReceiver)
    }

    override fun onResume() {
        super.onResume()

        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())

        localBroadcastManager.registerReceiver(
            headerColorReceiver,
            DarkMode.darkModeFilter,
        )
    }
}
