package com.pritefen.velvevan.model

import androidx.annotation.Keep

/** A competition of the goal-alert config; onGoingRound locks the chosen teams until it ends. */
@Keep
data class Competition(
    val competitionId: String,
    val competitionName: String,
    val teams: MutableList<Team>,
    val onGoingRound: Boolean,
)

/** A team; categoryId is the push category its goal alerts are sent to. */
@Keep
data class Team(
    val teamId: String,
    val categoryId: String,
    val name: String,
    val logo: String?,
    val topTeam: Boolean,
)

/** A team row of the picker; isEnabled is false for a chosen team while its round is on. */
data class SelectableTeam(
    val team: Team,
    var isChecked: Boolean,
    val isEnabled: Boolean,
)

/** A competition with only its chosen teams; hasDataToDisplay tells whether it offers teams. */
data class SelectableCompetition(
    val competition: Competition,
    val hasDataToDisplay: Boolean,
)
