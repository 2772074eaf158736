/*
 * Binds a LinearLayout holding a warning text: bind requires the child with the
 * team_selection_warning id and wraps it together with the root.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TeamSelectionWarningBinding implements ViewBinding {

    public final TextView teamSelectionWarning;

    private final LinearLayout rootView;

    public TeamSelectionWarningBinding(
             LinearLayout rootView,
             TextView teamSelectionWarning) {
        this.rootView = rootView;
        this.teamSelectionWarning = teamSelectionWarning;
    }


    public static TeamSelectionWarningBinding bind( View rootView) {

        // With only one required view there is no labeled block; the missing id is resolved to its
        // "package:id/name" form and thrown directly. The root cast follows only once the text is
        // found.
        TextView teamSelectionWarning = (TextView) ViewBindings.findChildViewById(rootView, R.id.team_selection_warning);
        if (teamSelectionWarning == null) {
            String missingId = rootView.getResources().getResourceName(R.id.team_selection_warning);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new TeamSelectionWarningBinding((LinearLayout) rootView, teamSelectionWarning);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
