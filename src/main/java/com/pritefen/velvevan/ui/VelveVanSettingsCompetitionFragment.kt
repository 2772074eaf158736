/*
 * Shows the competitions from the activity-scoped VelveVanViewModel in a RecyclerView and reacts
 * to a tap by opening the team picker or showing a message dialog. onCreate gets the view model
 * before onViewCreated builds the adapter around it and starts observing the competition data.
 * onResume redraws the list and asks for notification permission if notifications are off. A
 * pending-sync flag in the view model, cleared when read, decides whether a "saved" snackbar
 * appears.
 */
package com.pritefen.velvevan.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.viewBinding
import com.google.android.material.snackbar.Snackbar
import com.pritefen.databinding.GoalAlertsFragmentCompetitionsBinding
import com.pritefen.velvevan.VelveVanViewModel
import com.mecom.tctubantia.nl.R
import kotlinx.coroutines.launch
import app.analytics.AnalyticsHub
import velvevan.ui.CompetitionAdapter

class VelveVanSettingsCompetitionFragment : Fragment(R.layout.goal_alerts_fragment_competitions) {

    private val binding by viewBinding(GoalAlertsFragmentCompetitionsBinding::bind)

    /**
     * Set in onViewCreated, which runs before onResume uses it.
     */
    private lateinit var adapter: CompetitionAdapter

    private lateinit var viewModel: VelveVanViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = ViewModelProvider(requireActivity())[VelveVanViewModel::class.java]
        trackScreenView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button; the super result is still returned.
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Redraws every row on each resume, for example after returning from the team picker, so
        // changes made elsewhere appear.
        adapter.notifyDataSetChanged()
        promptNotificationsIfDisabled()
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.VelveVan_general_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        (activity as AppCompatActivity).supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // Setup recyclerview
        val layoutManager = LinearLayoutManager(context)

        // The divider follows the list's orientation; the custom drawable replaces the default
        // only if it resolves.
        val decoration = DividerItemDecoration(context, layoutManager.orientation)
        ContextCompat.getDrawable(requireContext(), R.drawable.push_divider)?.apply {
            decoration.setDrawable(this)
        }
        with(binding.recyclerView) {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            isNestedScrollingEnabled = false
            addItemDecoration(decoration)
        }

        // The click callback passes the competition id and whether a team must be picked for it.
        adapter = CompetitionAdapter(
            viewModel = viewModel,
            resources = resources,
        ) { divisionId, byCompetition ->
            onCompetitionSelected(divisionId, byCompetition)
        }

        binding.recyclerView.adapter = adapter

        lifecycleScope.launch {
            // Observed with the view's lifecycle owner, so updates stop when the view is
            // destroyed; each emission replaces the adapter's items.
            viewModel.loadCompetitionsAndTeam().observe(viewLifecycleOwner) {
                adapter.updateItems(it)
            }
        }

        // getAndSet reads and clears the flag in one step, so the snackbar shows once per pending
        // sync even if the view is created again.
        if (viewModel.pendingSync.getAndSet(false)) {
            showSavedSnackbar()
        }
    }

    private fun promptNotificationsIfDisabled() {
        val context = context ?: return
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // The dialog cannot be cancelled, so the user must either open settings or leave the
            // screen.
            AlertDialog.Builder(context).create().apply {
                setCancelable(false)
                setTitle(R.string.goal_alert_turn_notification_on)
                setMessage(getString(R.string.goal_alert_turn_notification_on_description))
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    getString(R.string.goal_alert_settings)
                ) { _, _ ->
                    val intent = Intent().apply {
                        // Opens this app's details page in system settings, where notifications
                        // can be turned on.
                        action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        data = Uri.fromParts("package", activity?.packageName, null)
                    }
                    this@VelveVanSettingsCompetitionFragment.context?.startActivity(intent)
                }
                setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    getString(R.string.goal_alert_dismiss)
                ) { _, _ ->
                    if (!findNavController().popBackStack())
                        activity?.finish()
                }
            }.show()
        }
    }

    private fun showSavedSnackbar() {
        Snackbar.make(
            binding.container,
            R.string.goal_alert_your_club_are_saved,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /*
     * If we select a competition which requires us to pick the team
     * we show the next screen, otherwise we show the competition's message.
     */
    private fun onCompetitionSelected(
        competitionId: String,
        requiresTeamPick: Boolean,
    ) {
        if (requiresTeamPick) {
            findNavController().navigate(
                R.id.goal_alert_team_picker,
                VelveVanSettingsTeamPickerFragment.buildArguments(competitionId)
            )
        } else {
            activity?.apply {
                with(AlertDialog.Builder(this).create()) {
                    // The message is looked up by a resource name built from the id, e.g. id "12"
                    // gives GOAL_ALERT_MESSAGE_12.
                    val stringName = "GOAL_ALERT_MESSAGE_$competitionId"
                    val stringId: Int = this@VelveVanSettingsCompetitionFragment.resources.getIdentifier(
                        stringName,
                        "string",
                        this@VelveVanSettingsCompetitionFragment.context?.packageName
                    )

                    // getIdentifier returns 0 when no such string exists, and then the dialog
                    // shows no message text.
                    setMessage(if (stringId != 0) getString(stringId) else "")
                    setButton(
                        AlertDialog.BUTTON_POSITIVE, getString(R.string.goal_alert_understood)
                    ) { _, _ ->
                        this.dismiss()
                    }
                    show()
                }
            }
        }
    }

    private fun trackScreenView() {
        // Called from onCreate, so the screen view is logged once per fragment creation, not on
        // every resume.
        AnalyticsHub.logEvent(
            "screen_info",
            bundleOf(
                "page_type" to "other",
                "page_screen_name" to "instellingen/velvevan",
                "page_navpath" to "|instellingen|velvevan",
                "page_category" to "instellingen"

            )
        )
    }
}
