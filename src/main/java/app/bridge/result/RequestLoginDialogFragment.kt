/*
 * Base dialog that asks the user to log in, with its texts and icon set from resource-ID
 * arguments. The login button starts LoginActivity and sets loginRequested. When the dialog
 * resumes after that screen, it calls the onDismissed hook and dismisses itself. On tablets the
 * window is sized to a share of the display width.
 */
package app.bridge.result

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.viewBinding
import com.pritefen.authentication.LoginActivity
import com.mecom.tctubantia.nl.R
import ui.binding.RequestLoginPopupBinding

abstract class RequestLoginDialogFragment : DialogFragment(R.layout.request_login_popup) {
    val binding: RequestLoginPopupBinding by viewBinding(RequestLoginPopupBinder)
    /**
     * Set by the login click and consumed on the next resume.
     */
    var loginRequested: Boolean = false

    open fun onLoginClicked(view: View) {
        loginRequested = true
        LoginActivity.start(requireContext())
    }

    open fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        if (loginRequested) {
            // Cleared before the hook runs, so a later resume does not repeat it.
            loginRequested = false
            onDismissed()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val width: Int
        if (resources.getBoolean(R.bool.is_tablet)) {
            val size = Point()
            activity?.windowManager?.defaultDisplay?.getSize(size)
            // Example: a 1200 px wide display gives a 720 px dialog; phones fill the width.
            width = (size.x * 0.6).toInt()
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog
            ?.window
            ?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key reads as 0 and missing arguments as null; both keep the layout's own texts
        // and hide the icon.
        val title: Int? = arguments?.getInt("title")
        val description: Int? = arguments?.getInt("description")
        val icon: Int? = arguments?.getInt("icon")
        val action: Int? = arguments?.getInt("action")

        if (icon != null && icon != 0) {
            binding.loginPopupImage.visibility = View.VISIBLE
            binding.loginPopupImage.setImageResource(icon)
        } else {
            binding.loginPopupImage.visibility = View.GONE
        }
        if (action != null && action != 0) {
            binding.loginButton.setText(action)
        }
        if (description != null && description != 0) {
            binding.loginPopupDescription.setText(description)
        }
        if (title != null && title != 0) {
            binding.loginPopupTitle.setText(title)
        }

        binding.maybeLaterButton.setOnClickListener { view -> onCloseClicked(view) }
        binding.loginButton.setOnClickListener { view -> onLoginClicked(view) }
    }

    /** Called after a requested login, right before the dialog is dismissed. **/
    open fun onDismissed() {
    }
}
