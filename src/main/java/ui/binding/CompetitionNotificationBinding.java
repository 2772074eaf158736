package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.mecom.tctubantia.nl.R;

import y4.a_2;
import y4.b_2;

/**
 * Holds the views of a competition notification layout whose root is a LinearLayout. Instances
 * come from bind, which throws rather than return a partial binding.
 */
public final class CompetitionNotificationBinding implements a_2 {

    public final TextView competitionMessageText;

    public final SwitchCompat enableNotificationsSwitch;

    public final TextView velveVanSponsorText;

    public CompetitionNotificationBinding(
             LinearLayout rootView,
             TextView competitionMessageText,
             SwitchCompat enableNotificationsSwitch,
             ImageView velveVanSponsorLogo,
             TextView velveVanSponsorText) {
        this.competitionMessageText = competitionMessageText;
        this.enableNotificationsSwitch = enableNotificationsSwitch;
        this.velveVanSponsorText = velveVanSponsorText;
    }


    /**
     * Looks up each required view in the order below. The first null from b_2.a ends the labeled
     * block with id still holding that view's id, so the exception names exactly the first missing
     * view.
     */
    public static CompetitionNotificationBinding bind( View rootView) {

        int id;
        missingId: {
            id = R.id.competition_message_text;
            TextView competitionMessageText = (TextView) b_2.a(rootView, id);
            if (competitionMessageText == null) {
                break missingId;
            }

            id = R.id.enable_notifications_switch;
            SwitchCompat enableNotificationsSwitch = (SwitchCompat) b_2.a(rootView, id);
            if (enableNotificationsSwitch == null) {
                break missingId;
            }

            id = R.id.goal_alert_sponsor_logo;
            ImageView velveVanSponsorLogo = (ImageView) b_2.a(rootView, id);
            if (velveVanSponsorLogo == null) {
                break missingId;
            }

            id = R.id.goal_alert_sponsor_text;
            TextView velveVanSponsorText = (TextView) b_2.a(rootView, id);
            if (velveVanSponsorText == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout.
            return new CompetitionNotificationBinding((LinearLayout) rootView, competitionMessageText,
                    enableNotificationsSwitch, velveVanSponsorLogo, velveVanSponsorText);
        }
        // Reached only through a break, so id is always assigned here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
