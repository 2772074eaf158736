/*
 * Drives in-app updates through the Play update manager and tracks the system night mode for a
 * React Native host activity. A force flag from the view model's forceUpdate starts
 * checkForUpdate, whose info result goes to startUpdateFlow or, on failure, to the forced-update
 * dialog that opens the store page. While the activity is resumed, an install listener and an info
 * query made on each resume finish a downloaded update with completeUpdate. A declined forced
 * update ends the process in onActivityResult. Configuration changes are rebroadcast and checked
 * for a night-mode switch against the uiMode saved in onCreate.
 */
package app.bridge.result

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.deeplink.MainViewModel
import app.extension.updateNavigationBarStyle
import app.theming.DarkMode
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.facebook.react.ReactActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.mecom.tctubantia.nl.R
import app.events.EventPublisher
import java.util.HashMap

open class AppUpdateActivity : ReactActivity() {
    /**
     * Last night-mode bits acted on; set in onCreate and updated only when a change under the
     * automatic preference is handled.
     */
    private var uiMode: Int = 0
    val viewModel: MainViewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }
    val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }
    /**
     * Registered in onResume and removed in onPause, so install events arrive only while the
     * activity is resumed.
     */
    private val installStateListener: InstallStateUpdatedListener = InstallStateUpdatedListener { installState ->
        onInstallStateChanged(
            installState
        )
    }

    /**
     * A failed info query falls back to the store dialog, which shows only when isForceUpdate is
     * true; a successful one may still start nothing if no update type qualifies.
     */
    private fun onUpdateInfoResult(isForceUpdate: Boolean, task: Task<*>) {
        if (task.isSuccessful) {
            startUpdateFlow(task.result as AppUpdateInfo, isForceUpdate)
        } else {
            showForceUpdateDialog(isForceUpdate)
        }
    }

    /**
     * Reacts to the same DOWNLOADED state that onUpdateInfoChanged checks on resume.
     */
    private fun onInstallStateChanged(installState: InstallState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate()
        }
    }

    /**
     * Runs on each resume, so an update that finished downloading while no listener was
     * registered, for example while paused, is still completed.
     */
    private fun onUpdateInfoChanged(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate()
        }
    }

    /**
     * A null emission counts as not forced, so the check still runs but can only start a flexible
     * flow.
     */
    private fun onForceUpdateChanged(isForceUpdate: Boolean?) {
        checkForUpdate(isForceUpdate ?: false)
    }

    private fun onForceUpdateConfirmed(dialog: DialogInterface, which: Int) {
        openPlayStore()
    }

    fun checkForUpdate(isForceUpdate: Boolean) {
        appUpdateManager.appUpdateInfo.addOnCompleteListener { task -> onUpdateInfoResult(isForceUpdate, task) }
    }

    fun handleDarkModeChange(newConfig: Configuration) {
        // Reads the dark mode list preference, taking the resource default when it is unset; only
        // the automatic choice follows the system mode.
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val useAutomatic = preferences.getString(
            getString(R.string.key_dark_mode_list_preference),
            getString(
                R.string.default_dark_mode
            )
        ) == getString(R.string.dark_mode_automatic)
        // Example: with the automatic preference, a switch from day to night changes uiMode, so
        // the event, the local broadcast and the navigation bar update each run once; any other
        // preference skips all three.
        if (newConfig.uiMode != this.uiMode && useAutomatic) {
            this.uiMode = newConfig.uiMode
            EventPublisher().publish(
                "dark_mode_preference_changed",
                HashMap<String, Any>()
            )
            LocalBroadcastManager.getInstance(
                applicationContext
            ).sendBroadcast(DarkMode.darkModeIntent)
            updateNavigationBarStyle()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the forced flow's result is checked here: any result but RESULT_OK, such as a
        // cancel, finishes the activity and exits the process with status 1.
        if (requestCode == REQUEST_CODE_FORCE_UPDATE && resultCode != RESULT_OK) {
            finish()
            System.exit(1)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebroadcasts the new Configuration app-wide under the action onConfigurationChanged,
        // before the dark-mode check runs.
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        sendBroadcast(intent)
        handleDarkModeChange(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds the comparison value, so the first configuration change is measured against the
        // starting mode.
        uiMode = resources.configuration.uiMode
    }

    override fun onPause() {
        super.onPause()
        appUpdateManager.unregisterListener(installStateListener)
    }

    /**
     * Pairs with onPause, so listener registration is balanced per resume, and each resume queries
     * the update info again to complete a pending download.
     */
    override fun onResume() {
        super.onResume()
        appUpdateManager.registerListener(installStateListener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo -> onUpdateInfoChanged(appUpdateInfo) }
    }

    fun startUpdateFlow(info: AppUpdateInfo, isForceUpdate: Boolean) {
        // A forced update uses IMMEDIATE when allowed. Otherwise FLEXIBLE needs a client version
        // staleness of at least 14 days, with null read as 0. For example, 13 starts nothing and
        // 14 starts the flow.
        if (isForceUpdate && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            startUpdate(REQUEST_CODE_FORCE_UPDATE, info, AppUpdateType.IMMEDIATE)
        } else if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && (info.clientVersionStalenessDays()
                ?: 0) >= MIN_STALENESS_DAYS_FLEXIBLE_UPDATE
        ) {
            startUpdate(REQUEST_CODE_FLEXIBLE_UPDATE, info, AppUpdateType.FLEXIBLE)
        }
    }

    fun openPlayStore() {
        val intent = Intent(Intent.ACTION_VIEW)
        // Appends the package name to the store details address, so package a.b opens the details
        // page with id=a.b.
        intent.data = Uri.parse(PLAY_STORE_URL + packageName)
        startActivity(intent)
    }

    fun observeViewModel() {
        // Each value the LiveData delivers while this activity is at least started triggers a
        // fresh update check.
        viewModel.forceUpdate.observe(this) { isForceUpdate -> onForceUpdateChanged(isForceUpdate) }
    }

    fun startUpdate(requestCode: Int, info: AppUpdateInfo, updateType: Int) {
        // The request code chosen in startUpdateFlow comes back in onActivityResult, where only
        // the forced code is acted on.
        appUpdateManager.startUpdateFlowForResult(
            info,
            updateType,
            this,
            requestCode
        )
    }

    fun showForceUpdateDialog(isForceUpdate: Boolean) {
        if (isForceUpdate) {
            val builder = AlertDialog.Builder(this)
            // With cancel turned off and a single OK button, the only way out of the dialog is OK,
            // which opens the store page.
            builder.setCancelable(false)
            builder.setMessage(R.string.force_update_needed)
            builder.setPositiveButton(
                android.R.string.ok
            ) { dialog, which -> onForceUpdateConfirmed(dialog, which) }
            builder.create().show()
        }
    }

    companion object {
        val REQUEST_CODE_FORCE_UPDATE: Int = 1001
        val REQUEST_CODE_FLEXIBLE_UPDATE: Int = 1002
        /**
         * Minimum client staleness, in days, before a flexible update is offered.
         */
        val MIN_STALENESS_DAYS_FLEXIBLE_UPDATE: Int = 14
        private val PLAY_STORE_URL: String = "https://play.google.com/store/apps/details?id="
    }
}
