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
 * View binding for layout goal_alerts_competition_add_more_item.
 */
public final class CompetitionSubtitleBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView competitionSubtitle;

    private CompetitionSubtitleBinding(LinearLayout rootView, TextView competitionSubtitle) {
        this.rootView = rootView;
        this.competitionSubtitle = competitionSubtitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CompetitionSubtitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CompetitionSubtitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.goal_alerts_competition_add_more_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CompetitionSubtitleBinding bind(View rootView) {
        TextView competitionSubtitle = ViewBindings.findChildViewById(rootView, R.id.competition_subtitle);
        if (competitionSubtitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.competition_subtitle));
        }
        return new CompetitionSubtitleBinding((LinearLayout) rootView, competitionSubtitle);
    }
}
