package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mecom.tctubantia.nl.R;

/**
 * View binding for layout goal_alerts_competition_header_item.
 */
public final class CompetitionHeaderBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView competitionHeader;

    public final TextView changeClubSelection;

    private CompetitionHeaderBinding(LinearLayout rootView, TextView competitionHeader, TextView changeClubSelection) {
        this.rootView = rootView;
        this.competitionHeader = competitionHeader;
        this.changeClubSelection = changeClubSelection;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CompetitionHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CompetitionHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.goal_alerts_competition_header_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CompetitionHeaderBinding bind(View rootView) {
        TextView competitionHeader = ViewBindings.findChildViewById(rootView, R.id.competition_header);
        if (competitionHeader == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.competition_header));
        }
        TextView changeClubSelection = ViewBindings.findChildViewById(rootView, R.id.change_club_selection);
        if (changeClubSelection == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.change_club_selection));
        }
        return new CompetitionHeaderBinding((LinearLayout) rootView, competitionHeader, changeClubSelection);
    }
}
