/*
 * Binds an onboarding dialog whose root is a NestedScrollView holding a start block, a completion
 * block, two buttons, a decline text and a description. bind looks up the six views by id in a
 * fixed order, stops at the first one missing and throws a NullPointerException naming it.
 * Otherwise it passes all six, with the root, to the constructor, and getRoot returns that scroll
 * view.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VelveVanOnboardingBinding implements ViewBinding {

    public final AppCompatButton chooseYourTeamButton;

    public final AppCompatButton velveVanIUnderstandButton;

    public final TextView velveVanNotThanksText;

    /**
     * The completion and start blocks are separate LinearLayouts under the same root, and bind
     * requires both.
     */
    public final LinearLayout velveVanOnboardingCompletionBlock;

    public final TextView velveVanOnboardingDialogDescription;

    public final LinearLayout velveVanOnboardingStartBlock;

    /**
     * Because bind casts to this type, the layout's root must be a NestedScrollView.
     */
    private final NestedScrollView rootView;

    public VelveVanOnboardingBinding(
             NestedScrollView rootView,
             AppCompatButton chooseYourTeamButton,
             AppCompatButton velveVanIUnderstandButton,
             TextView velveVanNotThanksText,
             LinearLayout velveVanOnboardingCompletionBlock,
             TextView velveVanOnboardingDialogDescription,
             LinearLayout velveVanOnboardingStartBlock) {
        this.rootView = rootView;
        this.chooseYourTeamButton = chooseYourTeamButton;
        this.velveVanIUnderstandButton = velveVanIUnderstandButton;
        this.velveVanNotThanksText = velveVanNotThanksText;
        this.velveVanOnboardingCompletionBlock = velveVanOnboardingCompletionBlock;
        this.velveVanOnboardingDialogDescription = velveVanOnboardingDialogDescription;
        this.velveVanOnboardingStartBlock = velveVanOnboardingStartBlock;
    }


    public static VelveVanOnboardingBinding bind( View rootView) {

        int id;
        // Each lookup assigns id before searching, so a break leaves id on the first view absent.
        // A layout missing only the start block, for example, passes five checks and reports
        // goal_alert_onboarding_start_block.
        missingId: {
            id = R.id.choose_your_team_onboarding;
            AppCompatButton chooseYourTeamButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (chooseYourTeamButton == null) {
                break missingId;
            }

            // The fields are named differently from their goal_alert ids; the pairing is fixed
            // only by which id each lookup here uses and by the argument order to the constructor.
            id = R.id.goal_alert_i_understand;
            AppCompatButton velveVanIUnderstandButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (velveVanIUnderstandButton == null) {
                break missingId;
            }

            id = R.id.goal_alert_not_thanks;
            TextView velveVanNotThanksText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (velveVanNotThanksText == null) {
                break missingId;
            }

            id = R.id.goal_alert_onboarding_completion_block;
            LinearLayout velveVanOnboardingCompletionBlock = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (velveVanOnboardingCompletionBlock == null) {
                break missingId;
            }

            id = R.id.goal_alert_onboarding_dialog_description;
            TextView velveVanOnboardingDialogDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (velveVanOnboardingDialogDescription == null) {
                break missingId;
            }

            id = R.id.goal_alert_onboarding_start_block;
            LinearLayout velveVanOnboardingStartBlock = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (velveVanOnboardingStartBlock == null) {
                break missingId;
            }

            // The scroll view cast happens after all six lookups, so missing children are reported
            // before a root of the wrong type.
            return new VelveVanOnboardingBinding((NestedScrollView) rootView,
                    chooseYourTeamButton, velveVanIUnderstandButton, velveVanNotThanksText,
                    velveVanOnboardingCompletionBlock, velveVanOnboardingDialogDescription,
                    velveVanOnboardingStartBlock);
        }
        // getResourceName turns the failing id into its "package:id/name" form for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
