/*
 * Login prompt shown during region selection. It recolours the inherited layout's image and
 * buttons, and logs analytics on creation and on each button tap. When it is dismissed with a
 * logged-in user, it publishes the selected regions stored in its arguments. show() is the entry
 * point: it packs the title, icon, description and region array into arguments. It does nothing if
 * a fragment with the same tag is already attached, so repeated calls never stack dialogs.
 */
package app.regio.react

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsHub
import app.auth.AuthStore
import app.bridge.result.RequestLoginDialogFragment
import app.events.EventPublisher
import com.mecom.tctubantia.nl.R

class RegionLoginRequestDialog : RequestLoginDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tinting runs after super.onViewCreated, so it applies on top of the base class's setup.
        super.onViewCreated(view, savedInstanceState)

        binding.loginPopupImage.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.region_icon_tint_color,
            )
        )

        binding.loginButton.backgroundTintList = ContextCompat.getColorStateList(
            requireContext(),
            R.color.region_icon_tint_color,
        )

        binding.maybeLaterButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.secondaryTextColor
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is logged on every onCreate, so a recreated fragment, for example after rotation,
        // logs popup_show again.
        AnalyticsHub.logEvent(
            "popup_show",
            Bundle().apply {
                putString("screen_name", "region_select")
                putString("pop-up_text", getString(R.string.popup_regio_login_request_description_text))
            }
        )
    }

    override fun onDismissed() {
        // Regions are published only if the user is logged in at dismissal. A missing arguments
        // bundle or array sends nothing.
        if (AuthStore.isLoggedIn()) {
            arguments?.getStringArray("selected_region_array")?.apply {
                EventPublisher().publish("regio_selection_updated", this)
            }
        }
    }

    override fun onLoginClicked(view: View) {
        // Tracking comes before super, so the event is logged before the base class handles the
        // tap.
        trackPopupAction(getString(R.string.popup_readLater_login_request_login_button_text))
        super.onLoginClicked(view)
    }

    override fun onCloseClicked(view: View) {
        trackPopupAction(getString(R.string.popup_region_login_request_maybe_later_button_text))
        super.onCloseClicked(view)
    }

    /**
     * Shared by both button handlers. The pop-up text is always the fixed region description
     * string, not the description argument passed to show().
     */
    fun trackPopupAction(action: String) {
        AnalyticsHub.logEvent(
            "popup_action",
            Bundle().apply {
                putString("screen_name", "region_select")
                putString("pop-up_text", getString(R.string.popup_regio_login_request_description_text))
                putString("action", action)
            }
        )
    }


    companion object {
        fun show(
            fragmentManager: FragmentManager,
            selectedRegions: Array<String>,
            title: Int,
            icon: Int,
            description: Int
        ) {

            // The tag check stops a second call from adding another dialog while one is present.
            if (fragmentManager.findFragmentByTag("region_request_login_popup_tag") == null) {
                val dialog = RegionLoginRequestDialog()
                // "selected_region_array" is the key that onDismissed reads back.
                dialog.arguments = bundleOf(
                    "description" to description,
                    "title" to  title,
                    "icon" to icon,
                    "selected_region_array" to selectedRegions
                )
                dialog.show(fragmentManager, "region_request_login_popup_tag")
            }
        }
    }
}
