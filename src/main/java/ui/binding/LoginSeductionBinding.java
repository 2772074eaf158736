package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mecom.tctubantia.nl.R;

/**
 * Binds the onboarding paywall screen: the container the resolved paywall view is added to.
 */
public final class LoginSeductionBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final FrameLayout paywallContainer;

    public LoginSeductionBinding(FrameLayout rootView, FrameLayout paywallContainer) {
        this.rootView = rootView;
        this.paywallContainer = paywallContainer;
    }

    public static LoginSeductionBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.login_seduction, null, false);
        FrameLayout paywallContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.paywallContainer);
        if (paywallContainer == null) {
            String missingId = rootView.getResources().getResourceName(R.id.paywallContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LoginSeductionBinding((FrameLayout) rootView, paywallContainer);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
