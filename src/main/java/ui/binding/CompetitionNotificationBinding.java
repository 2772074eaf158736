/*
 * Binds a LinearLayout-rooted notification settings row. bind looks up four child views by id in a
 * fixed order and stops at the first one that is missing. Otherwise it hands them to the
 * constructor, which keeps the message text, the switch and the sponsor text. getRoot returns the
 * same root that bind was given, cast to LinearLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.mecom.tctubantia.nl.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CompetitionNotificationBinding implements ViewBinding {

    public final TextView competitionMessageText;

    public final SwitchCompat enableNotificationsSwitch;

    public final TextView velveVanSponsorText;

    private final LinearLayout rootView;

    public CompetitionNotificationBinding(
             LinearLayout rootView,
             TextView competitionMessageText,
             SwitchCompat enableNotificationsSwitch,
             ImageView velveVanSponsorLogo,
             TextView velveVanSponsorText) {
        this.rootView = rootView;
        this.competitionMessageText = competitionMessageText;
        this.enableNotificationsSwitch = enableNotificationsSwitch;
        this.velveVanSponsorText = velveVanSponsorText;
    }


    public static CompetitionNotificationBinding bind( View rootView) {

        int id;
        // The labeled block lets each failed lookup jump straight to the error code below. Because
        // id always holds the id tried last, the message names exactly the first missing view; a
        // missing switch, for example, leaves id at enable_notifications_switch.
        missingId: {
            id = R.id.competition_message_text;
            TextView competitionMessageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (competitionMessageText == null) {
                break missingId;
            }

            id = R.id.enable_notifications_switch;
            SwitchCompat enableNotificationsSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (enableNotificationsSwitch == null) {
                break missingId;
            }

            // The sponsor logo is required as well: its absence aborts the bind even though the
            // constructor does not store it.
            id = R.id.goal_alert_sponsor_logo;
            ImageView velveVanSponsorLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (velveVanSponsorLogo == null) {
                break missingId;
            }

            id = R.id.goal_alert_sponsor_text;
            TextView velveVanSponsorText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (velveVanSponsorText == null) {
                break missingId;
            }

            return new CompetitionNotificationBinding((LinearLayout) rootView, competitionMessageText,
                    enableNotificationsSwitch, velveVanSponsorLogo, velveVanSponsorText);
        }
        // getResourceName yields the full "package:id/name" form of the failing id, and the
        // message is thrown as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
