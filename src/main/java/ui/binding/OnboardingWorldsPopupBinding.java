package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mecom.tctubantia.nl.R;

import y4.a_2;
import y4.b_2;

/**
 * Binds the worlds swipe onboarding popup in a ConstraintLayout root.
 */
public final class OnboardingWorldsPopupBinding implements a_2 {

    public final AppCompatButton iUnderstandButton;

    public final TextView worldsSwipeTitle;

    public final TextView loginPopupDescription;

    public OnboardingWorldsPopupBinding(
             ConstraintLayout rootView,
             AppCompatButton iUnderstandButton,
             TextView worldsSwipeTitle,
             TextView loginPopupDescription,
             AppCompatImageView loginPopupImage) {
        this.iUnderstandButton = iUnderstandButton;
        this.worldsSwipeTitle = worldsSwipeTitle;
        this.loginPopupDescription = loginPopupDescription;
    }


    /**
     * Lookups run in fixed order. The first null result breaks the block with id on that view, and
     * the exception names it.
     */
    public static OnboardingWorldsPopupBinding bind( View rootView) {

        int id;
        missingId: {
            id = R.id.btn_onboarding_worlds_popup_i_understand;
            AppCompatButton iUnderstandButton = (AppCompatButton) b_2.a(rootView, id);
            if (iUnderstandButton == null) {
                break missingId;
            }

            id = R.id.onboarding_worlds_swipe_title;
            TextView worldsSwipeTitle = (TextView) b_2.a(rootView, id);
            if (worldsSwipeTitle == null) {
                break missingId;
            }

            // RequestLoginPopupBinding looks up these same R.id constants. This layout must carry
            // them under exactly these names.
            id = R.id.request_login_popup_description;
            TextView loginPopupDescription = (TextView) b_2.a(rootView, id);
            if (loginPopupDescription == null) {
                break missingId;
            }

            id = R.id.request_login_popup_image;
            AppCompatImageView loginPopupImage = (AppCompatImageView) b_2.a(rootView, id);
            if (loginPopupImage == null) {
                break missingId;
            }

            return new OnboardingWorldsPopupBinding((ConstraintLayout) rootView, iUnderstandButton,
                    worldsSwipeTitle, loginPopupDescription, loginPopupImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
