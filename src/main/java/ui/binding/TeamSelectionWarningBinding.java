package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mecom.tctubantia.nl.R;

import y4.a_2;
import y4.b_2;

/**
 * Binds a layout whose one required view is the warning text. The root must be a LinearLayout.
 */
public final class TeamSelectionWarningBinding implements a_2 {

    public final TextView teamSelectionWarning;

    public TeamSelectionWarningBinding(
             LinearLayout rootView,
             TextView teamSelectionWarning) {
        this.teamSelectionWarning = teamSelectionWarning;
    }


    public static TeamSelectionWarningBinding bind( View rootView) {

        TextView teamSelectionWarning = (TextView) b_2.a(rootView, R.id.team_selection_warning);
        // A null result throws NullPointerException carrying the resource name of
        // team_selection_warning.
        if (teamSelectionWarning == null) {
            String missingId = rootView.getResources().getResourceName(R.id.team_selection_warning);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new TeamSelectionWarningBinding((LinearLayout) rootView, teamSelectionWarning);
    }

}
