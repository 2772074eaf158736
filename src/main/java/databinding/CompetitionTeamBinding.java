package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mecom.tctubantia.nl.R;

/**
 * View binding for layout goal_alerts_competition_team_item.
 */
public final class CompetitionTeamBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView competitionSelectedTeamName;

    public final ImageView competitionSelectedTeamLogo;

    private CompetitionTeamBinding(LinearLayout rootView, TextView competitionSelectedTeamName, ImageView competitionSelectedTeamLogo) {
        this.rootView = rootView;
        this.competitionSelectedTeamName = competitionSelectedTeamName;
        this.competitionSelectedTeamLogo = competitionSelectedTeamLogo;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CompetitionTeamBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CompetitionTeamBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.goal_alerts_competition_team_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CompetitionTeamBinding bind(View rootView) {
        TextView competitionSelectedTeamName = ViewBindings.findChildViewById(rootView, R.id.competition_selected_team_name);
        if (competitionSelectedTeamName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.competition_selected_team_name));
        }
        ImageView competitionSelectedTeamLogo = ViewBindings.findChildViewById(rootView, R.id.competition_selected_team_logo);
        if (competitionSelectedTeamLogo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.competition_selected_team_logo));
        }
        return new CompetitionTeamBinding((LinearLayout) rootView, competitionSelectedTeamName, competitionSelectedTeamLogo);
    }
}
