/*
 * Preference row that hosts a React Native root view running the "SettingsFooter" component. The
 * React application starts when the preference is attached to a hierarchy, the root view is put
 * into the row's item view when bound, and on detach the app is unmounted and the remembered row
 * is emptied. The single root view is reused across attach and detach cycles.
 */
package com.pritefen.settings

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.pritefen.MainApplication

class ReactRootViewContainerPreference : Preference {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * One root view per preference, created on first attach.
     */
    private val rootView by lazy { ReactRootView(context) }

    /**
     * Requires the application object to be MainApplication; the cast throws otherwise.
     */
    private val reactInstanceManager: ReactInstanceManager by lazy { (context?.applicationContext as MainApplication).reactNativeHost.reactInstanceManager }

    private var container: ViewGroup? = null

    override fun onAttached() {
        super.onAttached()

        // Clears any children left from an earlier run before starting again.
        rootView.removeAllViews()

        rootView.id = View.NO_ID

        // No initial properties are passed to the component.
        val launchOptions = Bundle.EMPTY

        rootView.startReactApplication(reactInstanceManager, "SettingsFooter", launchOptions)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder?.itemView as ViewGroup).also {
            // Remembered so onDetached can take the root view out of the last bound row.
            container = it
            // Adding only to an empty row keeps a rebind of the same row from adding the view
            // twice.
            if (it.childCount == 0) {
                it.addView(rootView)
            }
        }
    }

    override fun onDetached() {
        super.onDetached()

        rootView.unmountReactApplication()

        // Emptying the row lets the next bind add the root view again.
        container?.removeAllViews()
    }
}
