/*
 * Binds a ConstraintLayout login-request popup holding two buttons, a description, an image and a
 * title. bind resolves the five views by id in a fixed order and leaves the labeled block at the
 * first one missing, throwing a NullPointerException that names it. When all are present it passes
 * them, with the root, to the constructor, and getRoot returns that root.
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

public final class RequestLoginPopupBinding implements ViewBinding {

    public final AppCompatButton maybeLaterButton;

    public final AppCompatButton loginButton;

    public final TextView loginPopupDescription;

    public final AppCompatImageView loginPopupImage;

    public final TextView loginPopupTitle;

    private final ConstraintLayout rootView;

    public RequestLoginPopupBinding(
             ConstraintLayout rootView,
             AppCompatButton maybeLaterButton,
             AppCompatButton loginButton,
             TextView loginPopupDescription,
             AppCompatImageView loginPopupImage,
             TextView loginPopupTitle) {
        this.rootView = rootView;
        this.maybeLaterButton = maybeLaterButton;
        this.loginButton = loginButton;
        this.loginPopupDescription = loginPopupDescription;
        this.loginPopupImage = loginPopupImage;
        this.loginPopupTitle = loginPopupTitle;
    }


    public static RequestLoginPopupBinding bind( View rootView) {

        int id;
        // id is assigned before each lookup, so on break it still holds the failing id. If only
        // the title is missing, for example, all four earlier views are found and the message
        // names request_login_popup_title.
        missingId: {
            id = R.id.btn_request_login_maybe_later;
            AppCompatButton maybeLaterButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (maybeLaterButton == null) {
                break missingId;
            }

            id = R.id.btn_request_login_popup_do_login;
            AppCompatButton loginButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            // OnboardingWorldsPopupBinding.bind requires the same description and image ids.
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

            id = R.id.request_login_popup_title;
            TextView loginPopupTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loginPopupTitle == null) {
                break missingId;
            }

            // The root is cast only after every child was found, so an absent view is reported
            // ahead of a root of the wrong type.
            return new RequestLoginPopupBinding((ConstraintLayout) rootView, maybeLaterButton,
                    loginButton, loginPopupDescription, loginPopupImage, loginPopupTitle);
        }
        // getResourceName gives the failing id's "package:id/name" form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
