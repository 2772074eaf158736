/*
 * Binds a ConstraintLayout row holding a switch and a title for a push channel. bind finds the
 * switch, then the title, and either returns a binding over them or throws naming the first id not
 * found.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PushChannelBinding implements ViewBinding {

    public final SwitchCompat pushChannelSwitch;

    public final TextView pushChannelTitle;

    private final ConstraintLayout rootView;

    public PushChannelBinding(
             ConstraintLayout rootView,
             SwitchCompat pushChannelSwitch,
             TextView pushChannelTitle) {
        this.rootView = rootView;
        this.pushChannelSwitch = pushChannelSwitch;
        this.pushChannelTitle = pushChannelTitle;
    }


    public static PushChannelBinding bind( View rootView) {

        int id;
        // id tracks the lookup in progress, so the break lands in the error path with the failing
        // id. A missing switch is reported even if the title is also absent, because the title is
        // never looked up.
        missingId: {
            id = R.id.push_channel_switch;
            SwitchCompat pushChannelSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (pushChannelSwitch == null) {
                break missingId;
            }

            id = R.id.push_channel_title;
            TextView pushChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (pushChannelTitle == null) {
                break missingId;
            }

            // The root cast happens only after both lookups succeed.
            return new PushChannelBinding((ConstraintLayout) rootView, pushChannelSwitch,
                    pushChannelTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
