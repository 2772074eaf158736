package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mecom.tctubantia.nl.R;

/**
 * Binds the consent wall screen: the container of the consent view and the loading indicator.
 */
public final class ActivityPrivacyConsentBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final FrameLayout container;

    public final ProgressBar loadingView;

    public ActivityPrivacyConsentBinding(FrameLayout rootView, FrameLayout container, ProgressBar loadingView) {
        this.rootView = rootView;
        this.container = container;
        this.loadingView = loadingView;
    }

    public static ActivityPrivacyConsentBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_privacy_consent, null, false));
    }

    public static ActivityPrivacyConsentBinding bind(View rootView) {
        int id = R.id.container;
        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.loading_view;
            ProgressBar loadingView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingView != null) {
                return new ActivityPrivacyConsentBinding((FrameLayout) rootView, container, loadingView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
