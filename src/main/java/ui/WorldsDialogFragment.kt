package ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mecom.tctubantia.nl.R
import com.pritefen.onboarding.OnBoardingWorldsDialogCompleteListener
import ui.binding.OnboardingWorldsPopupBinding

/**
 * The onboarding popup that explains swiping between the worlds.
 */
class WorldsDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Dialog_Alert)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OnboardingWorldsPopupBinding.bind(inflater.inflate(R.layout.onboarding_worlds_popup, container, false))
        binding.iUnderstandButton.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? OnBoardingWorldsDialogCompleteListener)?.onDialogComplete()
    }

    companion object {
        private const val TAG = "WORLDS_DIALOG_TAG"

        fun show(fragmentManager: FragmentManager) {
            if (!fragmentManager.isStateSaved && fragmentManager.findFragmentByTag(TAG) == null) {
                WorldsDialogFragment().show(fragmentManager, TAG)
            }
        }
    }
}
