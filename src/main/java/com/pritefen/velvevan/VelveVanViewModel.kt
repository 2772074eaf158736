/*
 * Keeps a list of competitions and a set of selected (competition id, team id) pairs, and builds
 * selectable views of both for the UI. loadCompetitionsAndTeam must run first, because it fills
 * both collections from local storage. The other methods only read or change those in-memory
 * collections. toggleTeamSelection changes SelectableTeam objects in place, enforces selection
 * limits and posts whether the checked teams differ from the stored pairs. saveSelection writes
 * the checked teams back into the pairs and sends the category ids of all selected teams to the
 * remote handler.
 */
package com.pritefen.velvevan

import app.analytics.AnalyticsHub
import android.content.Context
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pritefen.velvevan.model.Competition
import com.pritefen.velvevan.model.SelectableCompetition
import com.pritefen.velvevan.model.SelectableTeam
import com.pritefen.velvevan.model.Team
import com.pritefen.velvevan.sync.VelveVanRemoteHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pushchannels.LocalStorageFacade
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class VelveVanViewModel(private val localStorageFacade: LocalStorageFacade = LocalStorageFacade(),
    private val velveVanNotificationsStateStorage: VelveVanPreferences = VelveVanPreferences(),
    private val velveVanRemoteHandler: VelveVanRemoteHandler = VelveVanRemoteHandler()) : ViewModel() {

    /**
     * True when the checked teams differ from the stored selection for a competition.
     * getSelectableTeams resets it to false.
     */
    private val loadingState = MutableLiveData(false)
    val loading : LiveData<Boolean> get() = loadingState

    private val competitions = ArrayList<Competition>()
    /**
     * Pairs are keyed by competition, so one team id listed under two competitions can be selected
     * in one and not the other.
     */
    private val selectedPairIds = HashSet<Pair<String,String>>()
    val pendingSync = AtomicBoolean(false)
    val state = AtomicReference(VelveVanAction.NONE)

    fun isNotificationsEnabled(): Boolean {
        return velveVanNotificationsStateStorage.isNotificationsEnabled()
    }

    fun findCompetition(competitionId: String): Competition? {
        return competitions.find { it.competitionId == competitionId }
    }

    fun getSelectableTeams(competitionId: String) : List<SelectableTeam> {
        loadingState.postValue(false)
        // filter rather than find, so competitions sharing an id have their teams merged into one
        // list.
        val competitionIds = competitions.filter { it.competitionId == competitionId }
        return competitionIds.flatMap {
            it.teams.map { team ->
                SelectableTeam(
                    team = team,
                    isChecked = selectedPairIds.contains(Pair(competitionId, team.teamId)),
                    isEnabled = !selectedPairIds.contains(Pair(competitionId, team.teamId)) || !it.onGoingRound
                )
            }
        }
    }

    fun getSelectableCompetitions() : List<SelectableCompetition> {


        return competitions.map {
            // The copy gets a new empty list, so the stored competition keeps all its teams while
            // the copy holds only the selected ones.
            val copy = it.copy(teams = mutableListOf())
            it.teams.forEach { team ->
                if(selectedPairIds.contains(Pair(it.competitionId, team.teamId))) {
                    copy.teams.add(team)
                }
            }
            // hasDataToDisplay looks at the full team count, so it is true even when none of the
            // teams is selected.
            SelectableCompetition(competition = copy, hasDataToDisplay = it.teams.size > 0)
        }
    }

    suspend fun loadCompetitionsAndTeam() : LiveData<List<SelectableCompetition>> = liveData {
        // Once loaded, later calls emit from memory without touching storage.
        if(competitions.isNotEmpty()) {
            emit(getSelectableCompetitions())
            return@liveData
        }

        val (competitionList, categories) = withContext(Dispatchers.IO) {
            val list = try {
                localStorageFacade.getVelveVanSelectionLocalStorage().getCompetitionData()
            } catch (e: Exception) {
                e.printStackTrace()
                // A read failure yields an empty list, which leaves competitions empty, so the
                // next call tries storage again.
                emptyList()
            }
            Pair(list, localStorageFacade.getVelveVanSelectionLocalStorage().getSelectedTeamsCategoriesIds())
        }
        // Checked again after the IO switch, so only the first load that finishes fills the
        // collections.
        if(competitions.isEmpty()) {
            competitions.addAll(competitionList)
            // The selection is restored through categories: every team whose categoryId was stored
            // counts as selected in each competition that lists it.
            selectedPairIds.addAll(competitions.flatMap { competition -> competition.teams.filter { team -> categories.contains(team.categoryId) }.map { Pair(competition.competitionId, it.teamId) } }.toSet() )
        }

        emit(getSelectableCompetitions())
    }

    // displayDialog gets 0 when too many top teams are selected, 1 when too many teams are selected
    fun toggleTeamSelection(selectedTeam: SelectableTeam, staticTeamChannels: List<SelectableTeam>, competitionId: String, displayDialog: (Int) -> Unit) {

        if (selectedTeam.isChecked) {
            selectedTeam.isChecked = false
            AnalyticsHub.logEvent("select_content", bundleOf("content_type" to "goal-alert - club removed", "item_id" to selectedTeam.team.name))
        } else {
            val mainClubCount = staticTeamChannels.count { it.team.topTeam && it.isChecked }
            val notMainClubCount = staticTeamChannels.count { it.isChecked }
                // The top-team limit is checked first. Example: with 2 top teams among 4 checked,
                // adding a top team reports 0, not 1.
                if (selectedTeam.team.topTeam && mainClubCount >= 2) {
                    displayDialog(0)
                    return
                } else {
                    // Any team is refused once 4 are checked. With 1 top team and 3 others
                    // checked, adding a non-top team reports 1.
                    if (notMainClubCount >= 4) {
                        displayDialog(1)
                        return
                    }
                    selectedTeam.isChecked = true
                    AnalyticsHub.logEvent("select_content", bundleOf("content_type" to "goal-alert - club added", "item_id" to selectedTeam.team.name))
                }
        }

        val checkedTeamIds = staticTeamChannels.filter { it.isChecked }.map { it.team.teamId }.toSet()
        val checkedRemoteTeamIds = selectedPairIds.filter { it.first == competitionId }.map {it.second }.toSet()

        // True only when the checked set differs from the saved pairs for this competition.
        loadingState.postValue(checkedTeamIds != checkedRemoteTeamIds)
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        velveVanNotificationsStateStorage.setNotificationsEnabled(enabled)
        AnalyticsHub.logEvent("push_settings", bundleOf("type" to "goal-alert",
            "action" to if(enabled) {"turn on"} else {"turn off"}))
    }

    fun saveSelection(context: Context, teams: List<SelectableTeam>, competitionId: String) {

        // Clearing this competition's old pairs first ensures that unchecked teams drop out before
        // the checked ones are added.
        val iterator = selectedPairIds.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().first == competitionId) {
                iterator.remove()
            }
        }
        selectedPairIds.addAll(teams.filter { it.isChecked }.map { Pair(competitionId, it.team.teamId) })

        val selectedTeamsCategoriesIds = mutableListOf<String>()
        // Categories are collected from every competition, not just this one, and a team selected
        // in two competitions adds its category twice.
        competitions.forEach { competition ->
            competition.teams.forEach { team ->
                if(selectedPairIds.contains(Pair(competition.competitionId, team.teamId))) {
                    selectedTeamsCategoriesIds.add(team.categoryId)
                }
            }
        }

        pendingSync.set(true)
        velveVanRemoteHandler.enqueueSubscription(selectedTeamsCategoriesIds, context)
    }

    companion object {
        /**
         * Every competition appears in the result, with an empty team list when none of its teams'
         * categories is in set.
         */
        fun toCompetitionMaps(list: List<Competition>, set: Set<String>): List<HashMap<String, Any>>
        = list.map { hashMapOf("competitionId" to it.competitionId, "teams" to it.teams.filter { team ->
            set.contains(team.categoryId)
        }.map { it.teamId }) }

    }
}
