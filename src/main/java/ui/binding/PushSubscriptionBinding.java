/*
 * Binds a LinearLayout-rooted push subscription panel with an error text, a progress indicator and
 * a recycler view. bind finds the three children by id in that order and either builds the binding
 * or throws for the first one missing. getRoot returns the root passed to bind.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PushSubscriptionBinding implements ViewBinding {

    public final TextView pushErrorMessage;

    public final ProgressBar pushIndicatorProgress;

    public final RecyclerView pushSubscriptionRecycler;

    private final LinearLayout rootView;

    public PushSubscriptionBinding(
             LinearLayout rootView,
             TextView pushErrorMessage,
             ProgressBar pushIndicatorProgress,
             RecyclerView pushSubscriptionRecycler) {
        this.rootView = rootView;
        this.pushErrorMessage = pushErrorMessage;
        this.pushIndicatorProgress = pushIndicatorProgress;
        this.pushSubscriptionRecycler = pushSubscriptionRecycler;
    }


    public static PushSubscriptionBinding bind( View rootView) {

        int id;
        // Every lookup writes its id first, so breaking out of the labeled block leaves the
        // failing id for the message. A missing progress bar, for instance, produces a message
        // ending in id/push_indicator_progress.
        missingId: {
            id = R.id.push_error_message;
            TextView pushErrorMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (pushErrorMessage == null) {
                break missingId;
            }

            id = R.id.push_indicator_progress;
            ProgressBar pushIndicatorProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (pushIndicatorProgress == null) {
                break missingId;
            }

            id = R.id.push_subscription_recycler;
            RecyclerView pushSubscriptionRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (pushSubscriptionRecycler == null) {
                break missingId;
            }

            // All three children are required together, and the root is cast to LinearLayout only
            // at this point, after the lookups.
            return new PushSubscriptionBinding((LinearLayout) rootView, pushErrorMessage,
                    pushIndicatorProgress, pushSubscriptionRecycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
