/*
 * Wraps an inflated logo layout whose root is a LinearLayout and which must contain the logo image
 * view. bind checks for that image, then builds the binding, and the root is stored under both
 * public layout fields.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppLogoBinding implements ViewBinding {

    public final LinearLayout rootLayout;

    public final LinearLayout splashContainer;

    public AppLogoBinding(
             LinearLayout layout,
             ImageView appLogoImageView,
             LinearLayout rootView) {
        this.rootLayout = rootView;
        this.splashContainer = layout;
    }


    /**
     * The image lookup runs before the root is cast, so a layout without the image fails naming
     * the image's resource id rather than with a cast error.
     */
    public static AppLogoBinding bind( View rootView) {

        ImageView appLogoImageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.appLogoImageView);
        if (appLogoImageView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.appLogoImageView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout rootView_ = (LinearLayout) rootView;
        return new AppLogoBinding(rootView_, appLogoImageView, rootView_);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
