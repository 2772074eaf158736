/*
 * Loads the list of competitions from the dynamic config JSON and keeps the user's selected
 * team/category ids in SecureStorage. getCompetitionData parses the JSON with Gson through
 * PushConfig, PushConfigContainer and VelveVan into a List<Competition>. The save and get methods
 * share one string-set key, so each save replaces the previous selection.
 */
package com.pritefen.velvevan

import androidx.annotation.Keep
import app.auth.SecureStorage
import app.dynamicconfig.DynamicConfigLoader
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.pritefen.velvevan.model.Competition

class VelveVanSelectionLocalStorage(
    private val securePreferenceStorage: SecureStorage = SecureStorage("com.mecom.tctubantia.nl.velvevan"),
    private val dynamicConfigLoader: DynamicConfigLoader = DynamicConfigLoader()
) {


    @Keep
    data class PushConfig(@SerializedName("pushConfig") val pushConfig: PushConfigContainer?)

    @Keep
    data class PushConfigContainer(@SerializedName("velveVan") val velveVan: VelveVan)

    @Keep
    data class VelveVan(@SerializedName("competitions") val competitions: List<Competition>)

    @Throws(IllegalStateException::class)
    suspend fun getCompetitionData(): List<Competition> {
        val jsonString = dynamicConfigLoader.loadConfig()
        /**
         * A null parse result and a missing pushConfig object both lead to the
         * IllegalStateException below.
         */
        val pushConfig = Gson().fromJson(jsonString, PushConfig::class.java)
        val container = pushConfig?.pushConfig
            ?: throw java.lang.IllegalStateException("Dynamic config file is not available.")
        return container.velveVan.competitions

    }

    fun saveSelectedTeamsCategoriesIds(selectedTeamsCategoriesIds: List<String>) {
        // Converting to a set drops duplicate ids and the list order.
        securePreferenceStorage.putStringSet(
            SELECTED_TEAMS_CATEGORIES_IDS_KEY,
            selectedTeamsCategoriesIds.toSet()
        )
    }

    fun getSelectedTeamsCategoriesIds(): Set<String> =
        securePreferenceStorage.getStringSet(SELECTED_TEAMS_CATEGORIES_IDS_KEY, emptySet())
            ?: emptySet()


    companion object {
        private const val SELECTED_TEAMS_CATEGORIES_IDS_KEY =
            "SELECTED_TEAMS_CATEGORIES_IDS_KEY"
    }

}
