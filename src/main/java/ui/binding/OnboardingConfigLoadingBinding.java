/*
 * Inflates and binds the onboarding config loading screen, a ConstraintLayout that must contain a
 * progress bar. inflate builds the view tree and passes it to bind, which checks for the progress
 * bar and wraps the root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OnboardingConfigLoadingBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;

    public OnboardingConfigLoadingBinding( ConstraintLayout rootLayout,  ProgressBar progressBar) {
        this.rootLayout = rootLayout;
    }


    public static OnboardingConfigLoadingBinding inflate( LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    /**
     * Inflating with attachToRoot false lets parent shape the layout parameters, while the
     * explicit addView decides attachment. A null parent with attachToParent true fails at
     * addView.
     */
    public static OnboardingConfigLoadingBinding inflate( LayoutInflater inflater,
                                                          ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.onboarding_config_loading_screen, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


    public static OnboardingConfigLoadingBinding bind( View rootView) {

        // The progress bar only has to exist; the binding exposes the root alone.
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBar);
        if (progressBar == null) {
            String missingId = rootView.getResources().getResourceName(R.id.progressBar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new OnboardingConfigLoadingBinding((ConstraintLayout) rootView, progressBar);
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
