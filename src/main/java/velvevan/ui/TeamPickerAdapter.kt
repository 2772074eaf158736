/*
 * Shows a competition's teams as a list of switches under a header row in a RecyclerView. All rows
 * live in one list of (view type, payload) pairs that updateTeams rebuilds. getItemViewType reads
 * the type, onCreateViewHolder picks the matching holder, and bind casts the payload. A switch
 * click goes to onTeamChecked, which passes the team, the initial team list, the competition id
 * and the dialog callback to the view model, then rebinds every row.
 */
package velvevan.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dynamicconfig.DynamicConfigUtils
import com.bumptech.glide.Glide
import com.pritefen.velvevan.VelveVanViewModel
import com.pritefen.velvevan.model.SelectableTeam
import com.mecom.tctubantia.nl.R
import ui.binding.TeamSelectionItemBinding
import ui.binding.TeamSelectionWarningBinding

internal class TeamPickerAdapter(
    private val competitionId: String,
    staticTeamChannels: List<SelectableTeam>,
    private val viewModel: VelveVanViewModel,
    private val displayDialog: (Int) -> Unit,
) : RecyclerView.Adapter<TeamPickerAdapter.BaseViewHolder2>() {
    /**
     * Index 0 holds the header, with the competition id as a String; the rest hold SelectableTeam
     * payloads. The type tag must match the payload, because each holder casts it without
     * checking.
     */
    private val items = mutableListOf<Pair<Int, Any>>()

    /**
     * notifyDataSetChanged rebinds every row, so each switch, name and logo is redrawn from its
     * team's current flags after the view model call.
     */
    private val onTeamChecked: (SelectableTeam) -> Unit = { checkedItem ->
        viewModel.toggleTeamSelection(checkedItem, staticTeamChannels, competitionId, displayDialog)
        notifyDataSetChanged()
    }

    init {
        updateTeams(staticTeamChannels.toList())
    }

    override fun onBindViewHolder(holder: BaseViewHolder2, position: Int) {
        holder.bind(items[position].second)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].first

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2 {
        // Any view type other than TITLE_VIEW_TYPE produces a team row.
        return if (viewType == TITLE_VIEW_TYPE) {
            HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.goal_alerts_team_picker_header, parent, false)
            )
        } else {
            TeamViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.goal_alerts_team_selection_item, parent, false),
                onTeamChecked
            )
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder2) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    class TeamViewHolder(
        view: View,
        val callback: (SelectableTeam) -> Unit,
    ) : BaseViewHolder2(view) {
        var binding: TeamSelectionItemBinding = TeamSelectionItemBinding.bind(view)

        private val nameText = binding.teamSelectionName
        private val enabledSwitch = binding.teamSelectionSwitch
        private val logoView = binding.teamSelectionLogo

        override fun bind(data: Any) {
            val selectableTeam = data as SelectableTeam
            nameText.text = selectableTeam.team.name
            Glide.with(logoView)
                .load(selectableTeam.team.logo)
                .placeholder(R.drawable.ic_default_emblem)
                .error(R.drawable.ic_default_emblem)
                .into(logoView)
            // Disabled teams are dimmed to half opacity, and their switch and name are disabled
            // just below.
            logoView.alpha = if (selectableTeam.isEnabled) 1f else 0.5f

            enabledSwitch.isEnabled = selectableTeam.isEnabled
            nameText.isEnabled = selectableTeam.isEnabled

            enabledSwitch.isChecked = selectableTeam.isChecked
            // This is a click listener, not a checked-change listener, so setting isChecked on the
            // line above during a rebind never fires the callback; only a user tap does.
            enabledSwitch.setOnClickListener { callback(selectableTeam) }
        }

        override fun unbind() {
            enabledSwitch.setOnCheckedChangeListener(null)
        }
    }

    class HeaderViewHolder(val view: View) : BaseViewHolder2(view) {
        private var binding: TeamSelectionWarningBinding = TeamSelectionWarningBinding.bind(view)
        private val warningText: TextView = binding.teamSelectionWarning

        override fun bind(data: Any) {
            val data = data as String
            // Looks up a string resource by a name built from the competition id; for example, id
            // 42 gives GOAL_ALERT_TEAMS_SELECTION_MESSAGE_42. getIdentifier returns 0 when no such
            // resource exists.
            val resId = view.context.resources.getIdentifier(
                "GOAL_ALERT_TEAMS_SELECTION_MESSAGE_$data",
                "string",
                view.context.packageName
            )
            // Missing resources fall back to an empty default text
            val defaultString = if (resId != 0) view.context.getString(resId) else ""
            // The same key is looked up in dynamic config, with the bundled resource text passed
            // as the default argument.
            val localizedText = DynamicConfigUtils.getString(
                arrayOf("GOAL_ALERT_TEAMS_SELECTION_MESSAGE_$data"),
                defaultString
            )
            warningText.text = localizedText
        }

        override fun unbind() = Unit
    }

    fun updateTeams(list: List<SelectableTeam>) {
        // An empty list leaves the current header and rows as they are. Otherwise the header is
        // always rebuilt at position 0, ahead of the teams.
        if (list.isNotEmpty()) {
            items.clear()
            items.add(Pair(TITLE_VIEW_TYPE, competitionId))
            items.addAll(list.map { Pair(TEAM_VIEW_TYPE, it as Any) })
            notifyDataSetChanged()
        }
    }

    abstract class BaseViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(data: Any)
        abstract fun unbind()
    }

    private companion object {
        const val TEAM_VIEW_TYPE = 1
        const val TITLE_VIEW_TYPE = 0
    }
}
