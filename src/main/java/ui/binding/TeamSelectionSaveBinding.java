/*
 * Binds a LinearLayout screen with a header, a team list and a save button. bind finds them by id
 * in that order and returns a binding over them, or throws a NullPointerException naming the first
 * id not found.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TeamSelectionSaveBinding implements ViewBinding {

    public final LinearLayout ongoingRoundHeader;

    public final RecyclerView teamSelectionList;

    public final AppCompatButton teamSelectionSaveButton;

    private final LinearLayout rootView;

    public TeamSelectionSaveBinding(
             LinearLayout rootView,
             LinearLayout ongoingRoundHeader,
             RecyclerView teamSelectionList,
             AppCompatButton teamSelectionSaveButton) {
        this.rootView = rootView;
        this.ongoingRoundHeader = ongoingRoundHeader;
        this.teamSelectionList = teamSelectionList;
        this.teamSelectionSaveButton = teamSelectionSaveButton;
    }


    public static TeamSelectionSaveBinding bind( View rootView) {

        int id;
        // Each failed lookup breaks out of the labeled block with id still set to that lookup, so
        // one error path serves all three. A missing list, for example, gives a message ending in
        // id/team_selection_list.
        missingId: {
            id = R.id.ongoing_round_header;
            LinearLayout ongoingRoundHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (ongoingRoundHeader == null) {
                break missingId;
            }

            id = R.id.team_selection_list;
            RecyclerView teamSelectionList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (teamSelectionList == null) {
                break missingId;
            }

            id = R.id.team_selection_save_button;
            AppCompatButton teamSelectionSaveButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (teamSelectionSaveButton == null) {
                break missingId;
            }

            // The root is cast after the children are found, so missing views are reported ahead
            // of a root type mismatch.
            return new TeamSelectionSaveBinding((LinearLayout) rootView, ongoingRoundHeader,
                    teamSelectionList, teamSelectionSaveButton);
        }
        // getResourceName supplies the readable form of the failing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
