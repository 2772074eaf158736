/*
 * Binds a ConstraintLayout popup containing an acknowledgement button, a title, a description and
 * an image. bind looks each one up by id in order and throws for the first one absent. Otherwise
 * it builds the binding, which exposes the button and the two texts.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OnboardingWorldsPopupBinding implements ViewBinding {

    public final AppCompatButton iUnderstandButton;

    public final TextView worldsSwipeTitle;

    public final TextView loginPopupDescription;

    private final ConstraintLayout rootView;

    /**
     * bind requires the image, but the constructor does not keep it; rootView is private and
     * reachable only through getRoot.
     */
    public OnboardingWorldsPopupBinding(
             ConstraintLayout rootView,
             AppCompatButton iUnderstandButton,
             TextView worldsSwipeTitle,
             TextView loginPopupDescription,
             AppCompatImageView loginPopupImage) {
        this.rootView = rootView;
        this.iUnderstandButton = iUnderstandButton;
        this.worldsSwipeTitle = worldsSwipeTitle;
        this.loginPopupDescription = loginPopupDescription;
    }


    public static OnboardingWorldsPopupBinding bind( View rootView) {

        int id;
        // The labeled block funnels every failed lookup to one throw. Since id is set just before
        // each lookup, the message names the first missing view; if the button exists but the
        // title does not, it names onboarding_worlds_swipe_title.
        missingId: {
            id = R.id.btn_onboarding_worlds_popup_i_understand;
            AppCompatButton iUnderstandButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (iUnderstandButton == null) {
                break missingId;
            }

            id = R.id.onboarding_worlds_swipe_title;
            TextView worldsSwipeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (worldsSwipeTitle == null) {
                break missingId;
            }

            // RequestLoginPopupBinding.bind also requires these same description and image ids.
            id = R.id.request_login_popup_description;
            TextView loginPopupDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loginPopupDescription == null) {
                break missingId;
            }

            id = R.id.request_login_popup_image;
            AppCompatImageView loginPopupImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (loginPopupImage == null) {
                break missingId;
            }

            return new OnboardingWorldsPopupBinding((ConstraintLayout) rootView, iUnderstandButton,
                    worldsSwipeTitle, loginPopupDescription, loginPopupImage);
        }
        // getResourceName converts the numeric id into its "package:id/name" form for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
