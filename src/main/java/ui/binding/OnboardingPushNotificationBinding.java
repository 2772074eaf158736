/*
 * Inflates and binds the push notification onboarding screen, whose ConstraintLayout root holds a
 * background view, a continue button, a header title, an icon, a content layout and a description.
 * inflate produces the view tree and hands it to bind. bind looks up the six children by id in
 * that order and exits to a single error path at the first one missing; otherwise it passes them,
 * with the root, to the constructor.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OnboardingPushNotificationBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;

    public final View primaryColorBackground;

    public final AppCompatButton pushContinueButton;

    public final TextView pushHeaderTitle;

    public final View pushScreenContentLayout;

    public final TextView pushSubscriptionDescription;

    /**
     * rootLayout and rootView both receive the same root from bind, and the field keeps the first
     * of them; the icon is accepted but not stored.
     */
    public OnboardingPushNotificationBinding(
            ConstraintLayout rootLayout,
            View primaryColorBackground,
            AppCompatButton pushContinueButton,
            TextView pushHeaderTitle,
            AppCompatImageView pushIconImageView,
            View pushScreenContentLayout,
            TextView pushSubscriptionDescription,
            ConstraintLayout rootView) {
        this.rootLayout = rootLayout;
        this.primaryColorBackground = primaryColorBackground;
        this.pushContinueButton = pushContinueButton;
        this.pushHeaderTitle = pushHeaderTitle;
        this.pushScreenContentLayout = pushScreenContentLayout;
        this.pushSubscriptionDescription = pushSubscriptionDescription;
    }


    public static OnboardingPushNotificationBinding inflate( LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    /**
     * Inflating with parent but attachToRoot false gives the root layout parameters from parent.
     * Attachment then follows attachToParent, which needs a non-null parent when true.
     */
    public static OnboardingPushNotificationBinding inflate( LayoutInflater inflater,
                                                             ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.onboarding_push_notification, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }


    public static OnboardingPushNotificationBinding bind( View rootView) {

        int id;
        // Each lookup first assigns id, so breaking out leaves id on the first view not found. If
        // the title is absent, for example, the error names pushHeaderTitleTextView and the later
        // lookups never run.
        missingId: {
            id = R.id.primaryColorBackground;
            // primaryColorBackground and pushScreenContentLayout are looked up as plain Views with
            // no cast, so a view of any type with those ids is accepted.
            View primaryColorBackground = ViewBindings.findChildViewById(rootView, id);
            if (primaryColorBackground == null) {
                break missingId;
            }

            id = R.id.push_continue;
            AppCompatButton pushContinueButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (pushContinueButton == null) {
                break missingId;
            }

            id = R.id.pushHeaderTitleTextView;
            TextView pushHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (pushHeaderTitle == null) {
                break missingId;
            }

            id = R.id.pushIconImageView;
            AppCompatImageView pushIconImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (pushIconImageView == null) {
                break missingId;
            }

            id = R.id.pushScreenContentLayout;
            View pushScreenContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (pushScreenContentLayout == null) {
                break missingId;
            }

            id = R.id.push_subscription_description;
            TextView pushSubscriptionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (pushSubscriptionDescription == null) {
                break missingId;
            }

            // The root is cast only after all six children were found, so a missing child is
            // reported before a wrong root type.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            return new OnboardingPushNotificationBinding(rootLayout, primaryColorBackground,
                    pushContinueButton, pushHeaderTitle, pushIconImageView,
                    pushScreenContentLayout, pushSubscriptionDescription, rootLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
