/*
 * Binds a ConstraintLayout list row for team selection, with a logo, a name and a switch. bind
 * looks up the three by id in that order and throws for the first one missing. Otherwise it builds
 * the binding that exposes them.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TeamSelectionItemBinding implements ViewBinding {

    public final ImageView teamSelectionLogo;

    public final TextView teamSelectionName;

    public final SwitchCompat teamSelectionSwitch;

    private final ConstraintLayout rootView;

    public TeamSelectionItemBinding(
             ConstraintLayout rootView,
             ImageView teamSelectionLogo,
             TextView teamSelectionName,
             SwitchCompat teamSelectionSwitch) {
        this.rootView = rootView;
        this.teamSelectionLogo = teamSelectionLogo;
        this.teamSelectionName = teamSelectionName;
        this.teamSelectionSwitch = teamSelectionSwitch;
    }


    public static TeamSelectionItemBinding bind( View rootView) {

        int id;
        // id is updated just before each lookup, so the break carries the failing id out to the
        // error path. A row that lacks its name is reported as team_selection_name even if the
        // switch is missing too.
        missingId: {
            id = R.id.team_selection_logo;
            ImageView teamSelectionLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (teamSelectionLogo == null) {
                break missingId;
            }

            id = R.id.team_selection_name;
            TextView teamSelectionName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (teamSelectionName == null) {
                break missingId;
            }

            id = R.id.team_selection_switch;
            SwitchCompat teamSelectionSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (teamSelectionSwitch == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout only after all three lookups succeed.
            return new TeamSelectionItemBinding((ConstraintLayout) rootView, teamSelectionLogo,
                    teamSelectionName, teamSelectionSwitch);
        }
        // The id is turned into its "package:id/name" form before the NullPointerException is
        // thrown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
