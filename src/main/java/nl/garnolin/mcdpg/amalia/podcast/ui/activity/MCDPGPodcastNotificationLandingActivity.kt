/*
 * Landing activity opened from the player notification. It reopens the podcast dialog for the
 * active player, or finishes right away if a dialog is already showing or no audio source is
 * active. It closes when the dialog is dismissed, or when it is resumed a second time after
 * showing the dialog. Finishing uses the still animation for both transitions, so the screen does
 * not visibly animate away.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.podcast.ui.dialog.MCDPGPodcastDialog

public class MCDPGPodcastNotificationLandingActivity :
    AppCompatActivity(R.layout.mcdpg_activity_podcast_notification_landing) {

    /**
     * Set only when a dialog was created, so onResume closes the activity only in that case.
     */
    var shownDialog = false
    /**
     * Counts onResume calls. The first one follows onCreate, and any later one means the user
     * returned to this screen.
     */
    var onResumes = 0

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.still, R.anim.still)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MCDPGPodcastDialog.isShowing) {
            finish()
        } else {
            MCDPGPodcastDialog.createArgsForActivePlayer()?.let {
                shownDialog = true
                val dialog = MCDPGPodcastDialog.newInstance(it)
                dialog.onDismissed = {
                    finish()
                    false
                }
                dialog.show(supportFragmentManager, "PodcastDialog")
            } ?: finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // A resume after the first one, with a dialog already shown, finishes the activity so it
        // does not linger as an empty screen.
        if (shownDialog && onResumes > 0) {
            finish()
        }
        onResumes++
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, MCDPGPodcastNotificationLandingActivity::class.java)
        }
    }
}
