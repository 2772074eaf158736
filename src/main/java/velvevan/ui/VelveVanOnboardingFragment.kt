/*
 * Runs the goal-alert onboarding dialog. The user can open settings to choose clubs or decline,
 * and both choices lead to a completion block with a confirm button. clubsChosen is set when
 * settings is launched. It makes onStart switch to the completion block on return and makes the
 * confirm button open the goal-alert overview before dismissing. On dismissal the hosting activity
 * is notified, and every button logs its click to analytics.
 */
package velvevan.ui

import app.analytics.AnalyticsHub
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pritefen.navigation.NavigationModule
import com.pritefen.onboarding.OnBoardingWorldsDialogCompleteListener
import com.pritefen.settings.SettingsActivity
import com.mecom.tctubantia.nl.R
import app.text.spans.TypefaceSpan
import ui.binding.VelveVanOnboardingBinding
import app.ui.binding.viewBinding

class VelveVanOnboardingFragment : DialogFragment(R.layout.goal_alerts_onboarding_fragment) {
    private val binding by viewBinding(VelveVanOnboardingBinding::bind)
    private var clubsChosen = false

    companion object {
        fun show(fragmentManager: FragmentManager) {
            // The dialog is shown only when the manager's state is not yet saved, since committing
            // afterwards throws, and when no dialog with this tag is already present, which
            // prevents duplicates.
            if (!fragmentManager.isStateSaved && fragmentManager.findFragmentByTag("GOAL_ALERT_TAG") == null) {
                VelveVanOnboardingFragment().show(fragmentManager, "GOAL_ALERT_TAG")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Dialog_Alert)
        AnalyticsHub.logEvent("onboarding_velvevan", Bundle.EMPTY)
    }

    /**
     * The host activity must implement OnBoardingWorldsDialogCompleteListener, otherwise the cast
     * throws ClassCastException.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as OnBoardingWorldsDialogCompleteListener).onDialogComplete()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.dialog_rounded_bg)
        // onStart runs again when the user returns from settings, so the dialog then switches to
        // the completion block.
        if (clubsChosen) {
            showClubsPrompt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.chooseYourTeamButton.setOnClickListener {
            startActivityForResult(SettingsActivity.createIntent(view.context), 27)
            // The flag is set as soon as settings is launched, whatever the user does there.
            clubsChosen = true
            trackClick("kies je clubs")
        }
        binding.velveVanNotThanksText.setOnClickListener {
            showClubsPrompt()
            trackClick("nee, dank je")
        }
        binding.velveVanIUnderstandButton.setOnClickListener {
            // Navigation to the goal-alert overview happens only after settings was opened. After
            // declining, the button just dismisses.
            if (clubsChosen) {
                val navigationParams = hashMapOf("type" to "GOAL_ALERT_OVERVIEW")
                context?.let { context ->
                    activity?.startActivity(NavigationModule.createMainActivityIntent(navigationParams, context))
                }
            }
            dismiss()
            trackClick("ik begrijp het")
        }
        highlightVideoWord(view)
    }

    private fun highlightVideoWord(view: View) {
        val text = getString(R.string.goal_alert_onboarding_description)
        // The description must contain " VIDEO ". indexOf returns -1 otherwise, and the spans
        // below would get an invalid start.
        val startIndex = text.indexOf(" VIDEO ")
        // 7 is the length of " VIDEO ", including both spaces, so the spans cover the word and its
        // surrounding spaces.
        val endIndex = startIndex + 7

        val spannableString = SpannableString(text).apply {
            setSpan(BackgroundColorSpan(ContextCompat.getColor(view.context, R.color.primaryColor)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.white)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The bold typeface is applied only when the fragment has a context and the font
            // resolves. The colour spans apply in either case.
            context?.let { context ->
                ResourcesCompat.getFont(context, R.font.flama_pro_semicond_bold)?.let { typeface ->
                    setSpan(TypefaceSpan(typeface), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
        }

        binding.velveVanOnboardingDialogDescription.text = spannableString
    }

    private fun showClubsPrompt() {
        // Hides the choose-clubs block and shows the completion block with the confirm button.
        binding.velveVanOnboardingStartBlock.visibility = View.GONE
        binding.velveVanOnboardingCompletionBlock.visibility = View.VISIBLE
    }

    private fun trackClick(clickValue: String) {
        AnalyticsHub.logEvent("clicks_velvevan_onboarding", bundleOf("clicks" to clickValue))
    }
}
