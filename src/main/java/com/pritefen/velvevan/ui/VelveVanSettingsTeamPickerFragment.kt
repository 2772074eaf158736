/*
 * Lets the user pick teams within one competition, identified by the "competition_id" argument,
 * and saves the picks through the activity-scoped VelveVanViewModel. Saving, leaving and logging
 * in run through a shared dialog destination: this fragment navigates to it with string resource
 * ids, and on the next destination change reads the action stored in the view model's state and
 * runs it. That action can start login, pop back to the competitions list, or save. After a
 * successful login, the login result saves the selection. A save always ends by navigating up.
 */
package com.pritefen.velvevan.ui

import velvevan.ui.TeamPickerAdapter
import app.analytics.AnalyticsHub
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.AuthStore
import com.pritefen.authentication.LoginActivity
import com.pritefen.velvevan.VelveVanAction
import com.pritefen.velvevan.VelveVanViewModel
import com.pritefen.velvevan.model.SelectableTeam
import com.mecom.tctubantia.nl.R
import app.extension.visibilityOf
import app.ui.binding.viewBinding
import ui.binding.TeamSelectionSaveBinding

internal class VelveVanSettingsTeamPickerFragment : Fragment(R.layout.goal_alerts_fragment_team_picker) {
    companion object {
        /**
         * Builds the argument bundle under the same key that competitionId reads back.
         */
        fun buildArguments(competitionId: String): Bundle {
            return bundleOf("competition_id" to competitionId)
        }
    }

    private val binding by viewBinding(TeamSelectionSaveBinding::bind)

    /**
     * Falls back to an empty string when the argument is missing, so lookups always receive a
     * String.
     */
    private val competitionId by lazy {
        arguments?.getString("competition_id")
            ?: ""
    }

    /**
     * Fetched once, on first use, and the same list is passed to the adapter and to every save.
     * Changes the adapter makes are therefore seen when saving.
     */
    private val selectedTeams by lazy { viewModel.getSelectableTeams(competitionId) }
    private val viewModel by lazy { ViewModelProvider(requireActivity())[VelveVanViewModel::class.java] }
    /**
     * Registered as a field because AndroidX requires result launchers to exist before the
     * fragment is created. The result code is ignored, and the selection is saved only if the user
     * is logged in once the login screen returns.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (AuthStore.isLoggedIn()) {
            saveSelection(selectedTeams, competitionId)
        }
    }
    /**
     * getAndSet puts NONE back as it reads, so a stored action runs on one destination change only
     * and does not repeat on later ones.
     */
    private val navigationListener = NavController.OnDestinationChangedListener { _, _, _ ->
        when (viewModel.state.getAndSet(VelveVanAction.NONE)) {
            VelveVanAction.LOGIN -> loginLauncher.launch(
                Intent(
                    requireContext(),
                    LoginActivity::class.java
                )
            )

            // Pops back to the competitions destination without popping that destination itself.
            VelveVanAction.DISMISS -> findNavController().popBackStack(R.id.goal_alert_competitions, false)

            VelveVanAction.SAVE -> saveSelection(selectedTeams, competitionId)

            else -> {
            }
        }
    }

    /**
     * The competition name goes into the screen name, so each competition is logged as its own
     * screen.
     */
    private fun trackScreen(screenName: String) {
        AnalyticsHub.logEvent(
            "screen_info", bundleOf(
                "page_type" to "other",
                "page_screen_name" to "instellingen/velvevan/$screenName",
                "page_navpath" to "|instellingen|velvevan|competition",
                "page_category" to "instellingen"
            )
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onOptionsItemSelected receives the toolbar's home (up) button.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The event still goes on to super, so the result is whatever the base class returns.
        if (item.itemId == android.R.id.home) {
            handleBack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the add in onViewCreated, so a recreated view does not register the listener
        // twice.
        findNavController().removeOnDestinationChangedListener(navigationListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findNavController().addOnDestinationChangedListener(navigationListener)
        // Tied to viewLifecycleOwner, so the back callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            handleBack()
        }
        val linearLayoutManager = LinearLayoutManager(context)

        val dividerItemDecoration = DividerItemDecoration(context, linearLayoutManager.orientation)
        // If the drawable can't be found, the default divider is kept.
        ContextCompat.getDrawable(requireContext(), R.drawable.push_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        // May be null. The title then stays null, no screen is tracked and the round header is
        // hidden.
        val competition = viewModel.findCompetition(competitionId)

        competition?.competitionName?.let {
            trackScreen(it)
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // The save button is enabled exactly while loading is true.
            binding.teamSelectionSaveButton.isEnabled = it
        }
        binding.teamSelectionSaveButton.setOnClickListener {
            if (AuthStore.isLoggedIn()) {
                saveSelection(selectedTeams, competitionId)
            } else {
                // Logged-out users are sent to the dialog destination. Its chosen action comes
                // back through navigationListener.
                findNavController().navigate(
                    R.id.action_to_teams_selection_dialog_fragment,
                    bundleOf(
                        "description" to R.string.goal_alert_login_dialog_login_required,
                        "action" to R.string.goal_alert_login_dialog_login,
                        "title" to R.string.VelveVan_general_title
                    )
                )
            }
        }
        binding.teamSelectionList.apply {
            layoutManager = linearLayoutManager
            // The adapter gets showTeamLimitDialog as its callback for picks that exceed a limit.
            adapter = TeamPickerAdapter(competitionId, selectedTeams, viewModel, ::showTeamLimitDialog)
            addItemDecoration(dividerItemDecoration)
        }

        (activity as AppCompatActivity).supportActionBar?.apply {
            title = competition?.competitionName
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // Shown only when onGoingRound is exactly true. Null or false hides the header.
        binding.ongoingRoundHeader.visibility = (competition?.onGoingRound == true).visibilityOf()

    }

    private fun showTeamLimitDialog(case: Int) {
        // For example, 1 gives the four-team limit texts, 2 the club selection texts, and any
        // other value (such as 3) the top-teams limit texts.
        val (title, description) = when (case) {
            1 -> R.string.goal_alert_4_teams_limit_exceeded_title to R.string.goal_alert_4_teams_limit_exceeded_description
            2 -> R.string.velveVan_club_selection_title to R.string.velveVan_club_selection_description
            else -> R.string.goal_alert_top_teams_limit_exceeded_title to R.string.goal_alert_top_teams_limit_exceeded_description
        }
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(title)
            .setMessage(description)
            .setPositiveButton(R.string.goal_alert_understood) { _, _ -> }
            .show()

    }

    // With changed selections, leaving asks to log in or to save first
    private fun handleBack() {
        // When loading is false, the user navigates up at once. Otherwise a logged-out user gets
        // the settings-lost dialog and a logged-in user gets the save reminder.
        if (viewModel.loading.value == true) {
            if (!AuthStore.isLoggedIn()) {
                showSettingsLostDialog()
            } else {
                if (viewModel.loading.value == true) {
                    showSaveDialog()
                }
            }
        } else {
            findNavController().navigateUp()
        }
    }

    private fun showSettingsLostDialog() {
        // The dialog's action is to log in; once login returns, loginLauncher saves the selection.
        findNavController().navigate(
            R.id.action_to_teams_selection_dialog_fragment,
            bundleOf(
                "description" to R.string.goal_alert_login_dialog_setting_will_be_lost_description,
                "action" to R.string.goal_alert_login_dialog_login,
                "title" to R.string.VelveVan_general_title
            )
        )
    }

    private fun showSaveDialog() {
        findNavController().navigate(
            R.id.action_to_teams_selection_dialog_fragment,
            bundleOf(
                "description" to R.string.goal_alert_login_dialog_click_on_save,
                "action" to R.string.velveVan_save,
                "title" to R.string.VelveVan_general_title
            )
        )
    }

    /**
     * Navigates up right after asking the view model to save, without waiting for a result.
     */
    private fun saveSelection(selectionTeams: List<SelectableTeam>, competitionId: String) {
        viewModel.saveSelection(requireContext(), selectionTeams, competitionId)
        findNavController().navigateUp()
    }
}
