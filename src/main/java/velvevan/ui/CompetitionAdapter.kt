/*
 * Turns the user's selected competitions into one flat list of typed rows and shows them in a
 * RecyclerView. updateItems stores each row as a (viewType, payload) pair. getItemViewType hands
 * the int to onCreateViewHolder, which picks a holder class, and that holder's bind casts the
 * payload back to the type it expects. Header and add-more rows report clicks through
 * competitionSelector. The notification toggle reads and writes the view model's notification
 * setting. Listeners attached in bind are removed through unbind when a holder is recycled.
 */
package velvevan.ui

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritefen.velvevan.VelveVanViewModel
import com.pritefen.velvevan.model.SelectableCompetition
import com.pritefen.velvevan.model.Team
import com.mecom.tctubantia.nl.R
import databinding.CompetitionHeaderBinding
import ui.binding.CompetitionNotificationBinding
import databinding.CompetitionSubtitleBinding
import databinding.CompetitionTeamBinding
import ui.binding.SingleTextBinding

class CompetitionAdapter(private val viewModel: VelveVanViewModel, private val resources: Resources, private val competitionSelector: (competitionId: String, hasDataToDisplay: Boolean) -> Unit) :
    RecyclerView.Adapter<CompetitionAdapter.CompetitionViewHolder>() {

    /**
     * Each pair holds a view type and its payload: 0 header map, 1 Team, 2 add-more map, 3 spacer
     * Unit, 4 locked-message map, 5 string resource id. Type and payload must match, or the
     * holder's cast in bind throws ClassCastException.
     */
    private var items = ArrayList<Pair<Int, Any>>()

    /**
     * onViewRecycled calls unbind, which does nothing unless a subclass overrides it. bind
     * receives the untyped payload from items.
     */
    abstract class CompetitionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun unbind() {}
        abstract fun bind(data: Any)
    }

    class NotificationToggleViewHolder(private val view: View, private val viewModel: VelveVanViewModel) : CompetitionViewHolder(view) {
        private val binding = CompetitionNotificationBinding.bind(view)
        private val messageText = binding.competitionMessageText
        private val notificationsSwitch = binding.enableNotificationsSwitch

        /**
         * The stored state is read once, when the holder is created. The switch is set before bind
         * attaches the listener, so this initial assignment does not write back to the view model.
         */
        init {
            val isChecked = viewModel.isNotificationsEnabled()
            updateAlpha(isChecked)
            notificationsSwitch.isChecked = isChecked
        }

        override fun bind(data: Any) {
            messageText.setTextColor(ContextCompat.getColor(view.context, R.color.tertiaryTextColor))
            // The payload is a string resource id, which updateItems sets to
            // R.string.velveVan_make_a_choice.
            messageText.text = view.resources.getText(data as Int)
            // bind attaches the listener again each time, because unbind removes it on recycle.
            // Only user-driven changes after this point update the view model.
            notificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
                updateAlpha(isChecked)
                viewModel.setNotificationsEnabled(isChecked)
            }
        }

        /**
         * Removing the listener means a detached or recycled holder no longer writes switch
         * changes to the view model.
         */
        override fun unbind() {
            notificationsSwitch.setOnCheckedChangeListener(null)
        }

        private fun updateAlpha(isChecked: Boolean) {
            // The message is fully opaque while notifications are on and dimmed to 40% while they
            // are off.
            messageText.alpha = if (isChecked) 1.0f else 0.4f
        }
    }

    class SpaceViewHolder(view: View) : CompetitionViewHolder(view) {
        override fun bind(data: Any) {
            // Nothing to do here.
        }
    }

    class LockedMessageViewHolder(private val view: View) : CompetitionViewHolder(view) {
        private val binding = SingleTextBinding.bind(view)
        private val messageText = binding.textPrimary

        @Suppress("UNCHECKED_CAST")
        override fun bind(data: Any) {
            data as HashMap<String, Any>
            // The message is looked up as a string resource named after the competitionId.
            val competitionId = data["competitionId"] as String
            val stringRes = view.context.resources.getIdentifier("GOAL_ALERT_MESSAGE_$competitionId", "string", view.context.packageName)
            // getIdentifier returns 0 when no such resource exists. In that case the text is left
            // as it was.
            if (stringRes != 0) {
                messageText.setText(stringRes)
            }
        }
    }

    class AddMoreViewHolder(private val view: View, private val competitionSelector: (competitionId: String, hasDataToDisplay: Boolean) -> Unit, private val resources: Resources) : CompetitionViewHolder(view) {
        private val binding = CompetitionSubtitleBinding.bind(view)
        private val subtitle = binding.competitionSubtitle

        @Suppress("UNCHECKED_CAST")
        override fun bind(data: Any) {
            data as HashMap<String, Any>
            val competitionId = data["competitionId"] as String
            val selectedTeamsCount = data["selected_teams_count"] as Int
            val hasDataToDisplay = data["hasDataToDisplay"] as Boolean
            // The number of teams that can still be added, out of four. For example, 1 selected
            // team gives 3. updateItems adds this row only for 3 or fewer teams, so the value
            // ranges from 1 to 4. It is passed both as the plural quantity and as the format
            // argument.
            val addingTeamsAllowed = 4 - selectedTeamsCount
            subtitle.text = resources.getQuantityString(R.plurals.velveVan_je_kunt_nog, addingTeamsAllowed, addingTeamsAllowed)
            // The click reports this row's competition id and its hasDataToDisplay flag.
            view.setOnClickListener { _ -> competitionSelector(competitionId, hasDataToDisplay) }
        }
    }

    class TeamViewHolder(view: View) : CompetitionViewHolder(view) {
        private val binding = CompetitionTeamBinding.bind(view)
        private val nameText = binding.competitionSelectedTeamName
        private val logoView = binding.competitionSelectedTeamLogo

        override fun bind(data: Any) {
            val team = data as Team
            nameText.text = team.name
            // The default emblem is shown while the logo loads and also when loading fails.
            Glide.with(logoView).load(team.logo).placeholder(R.drawable.ic_default_emblem).error(R.drawable.ic_default_emblem).into(logoView)
        }
    }

    class CompetitionHeaderViewHolder(private val view: View, private val competitionSelector: (competitionId: String, hasDataToDisplay: Boolean) -> Unit, private val viewModel: VelveVanViewModel) : CompetitionViewHolder(view) {
        private val binding = CompetitionHeaderBinding.bind(view)
        private val headerText = binding.competitionHeader
        private val changeClubView = binding.changeClubSelection

        @Suppress("UNCHECKED_CAST")
        override fun bind(data: Any) {
            data as HashMap<String, Any>
            val competitionId = data["competitionId"] as String
            val selectedTeamsCount = data["selected_teams_count"] as Int
            val hasDataToDisplay = data["hasDataToDisplay"] as Boolean

            // The change-club link appears only when at least one team is selected.
            changeClubView.visibility = if (selectedTeamsCount > 0) View.VISIBLE else View.GONE
            // If the view model finds no competition for this id, the header text is set to null
            // and shows nothing.
            val competition = viewModel.findCompetition(competitionId)
            headerText.text = competition?.competitionName
            changeClubView.setOnClickListener { _ -> competitionSelector(competitionId, hasDataToDisplay) }
        }
    }

    override fun onBindViewHolder(holder: CompetitionViewHolder, position: Int) {
        holder.bind(items[position].second)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompetitionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The numbers match the view types written by updateItems. Type 3, and any other value not
        // listed, inflates a spacer.
        return when (viewType) {
            0 -> CompetitionHeaderViewHolder(layoutInflater.inflate(R.layout.goal_alerts_competition_header_item, parent, false), competitionSelector, viewModel)
            1 -> TeamViewHolder(layoutInflater.inflate(R.layout.goal_alerts_competition_team_item, parent, false))
            2 -> AddMoreViewHolder(layoutInflater.inflate(R.layout.goal_alerts_competition_add_more_item, parent, false), competitionSelector, resources)
            4 -> LockedMessageViewHolder(layoutInflater.inflate(R.layout.goal_alerts_locked_competition_message, parent, false))
            5 -> NotificationToggleViewHolder(layoutInflater.inflate(R.layout.goal_alerts_fragment_header, parent, false), viewModel)
            else -> SpaceViewHolder(layoutInflater.inflate(R.layout.goal_alerts_competition_space_item, parent, false))
        }
    }

    override fun onViewRecycled(holder: CompetitionViewHolder) {
        super.onViewRecycled(holder)
        // Runs after the base class handling so the holder's listeners are removed before reuse.
        holder.unbind()
    }


    /**
     * An empty list is ignored, which leaves the current rows on screen. Otherwise the whole list
     * is rebuilt and a single notifyDataSetChanged redraws everything.
     */
    fun updateItems(selectedCompetitionsAndTeams: List<SelectableCompetition>) {
        if (selectedCompetitionsAndTeams.isNotEmpty()) {
            items.clear()
            // The notification toggle is always the first row.
            items.add(Pair(5, R.string.velveVan_make_a_choice))
            selectedCompetitionsAndTeams.forEach { selectableCompetition ->
                items.add(
                    Pair(
                        0, hashMapOf(
                        "competitionId" to selectableCompetition.competition.competitionId,
                        "selected_teams_count" to selectableCompetition.competition.teams.size,
                        "hasDataToDisplay" to selectableCompetition.hasDataToDisplay,
                        "onGoingRound" to selectableCompetition.competition.onGoingRound
                    )
                    )
                )
                selectableCompetition.competition.teams.forEach { items.add(Pair(1, it)) }
                // The add-more row appears only while fewer than four teams are selected.
                if (selectableCompetition.competition.teams.size <= 3) {
                    items.add(
                        Pair(
                            2, hashMapOf<String, Any>(
                            "competitionId" to selectableCompetition.competition.competitionId,
                            "selected_teams_count" to selectableCompetition.competition.teams.size,
                            "hasDataToDisplay" to selectableCompetition.hasDataToDisplay,
                            "onGoingRound" to selectableCompetition.competition.onGoingRound
                        )
                        )
                    )
                }
                // Competitions with no data to display get a locked message row after their teams.
                if (!selectableCompetition.hasDataToDisplay) {
                    items.add(Pair(4, hashMapOf<String, Any>("competitionId" to selectableCompetition.competition.competitionId)))
                }
                // A spacer follows each competition. The last one is removed below, so one
                // competition with two teams and data gives: toggle, header, team, team, add-more.
                items.add(Pair(3, Unit))
            }
            // The list always holds at least the toggle row here, so the removal drops the
            // trailing spacer.
            if (items.isNotEmpty()) { // Remove the last space view we just added.
                items.removeAt(items.size - 1)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].first
    }
}
