/*
 * Bridges React Native calls to native navigation. Most methods act on
 * reactContext.currentActivity, which can be null, in which case they do nothing. Screen changes
 * are posted with runOnUiThread. Menu, cube-effect and world changes are published to shared
 * subjects for subscribers to act on. Companion helpers build launch intents that carry a push
 * map.
 */
package com.pritefen.navigation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.pritefen.ConsentPrivacyActivity
import com.pritefen.MainActivity
import com.pritefen.feedback.FeedbackActivity
import com.pritefen.reportnews.ReportNewsActivity
import com.pritefen.settings.SettingsActivity
import com.pritefen.settings.TermOfUseActivity
import com.pritefen.world.ExpandState
import com.mecom.tctubantia.nl.R
import app.events.EventPublisher
import app.extension.putPushMap
import app.subsection.SubsectionFragment
import app.browser.ExternalLinkOpener
import app.menu.MenuListener
import cubeeffect.CubeEffectListener
import app.navigation.NewsNavigator
import app.navigation.PrivacyNavigator
import news.NewsEventBus
import fragments.VelveVanFragment
import fragments.MenuWorldSectionFragment
import fragments.ProfileFragment
import fragments.RatingModalFragment
import app.readlater.ReadLaterLoginDialog
import java.io.Serializable

class NavigationModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    companion object {
        /**
         * Builds an Intent for ConsentPrivacyActivity with the serializable data attached through
         * putPushMap.
         */
        fun createConsentPrivacyIntent(data: Serializable?, context: Context): Intent {
            return Intent(context, ConsentPrivacyActivity::class.java).apply {
                putPushMap(data)
            }
        }
        fun createMainActivityIntent(data: Serializable?, context: Context): Intent {
            return Intent(context, MainActivity::class.java).apply {
                // Flags are set explicitly to zero before the push map is attached.
                flags = 0
                putPushMap(data)
            }
        }
    }

    override fun getName() = "NavigationModule"

    /**
     * Returns null when no activity is current. Inside the runnable, currentActivity is read
     * again, so the fragment goes to whatever activity is current when the runnable runs.
     */
    @ReactMethod
    fun openVelveVanMatchGoalOverview(matchId: String): Unit? =
        reactContext.currentActivity?.runOnUiThread {
            NewsNavigator.showFragment(reactContext.currentActivity, VelveVanFragment.newInstance(matchId))
        }

    @ReactMethod
    fun dismissNativeContainer() {
        // The current activity is passed straight through, even when it is null.
        NewsNavigator.dismissContainer(
            reactContext.currentActivity
        )
    }

    @ReactMethod
    fun openPrivacyScreen(): Unit? {
        // Returns null without opening anything when no activity is current.
        return reactContext.currentActivity?.let{
            PrivacyNavigator.open(
                it
            )
        }
    }



    @ReactMethod
    fun showLoginModalReadLater(articleId: String, publicationDate: String?) {
        reactContext.currentActivity?.let {
            it.runOnUiThread {
                // The type check runs on the UI thread. Any activity other than MainActivity skips
                // the popup, since it supplies supportFragmentManager.
                if (it !is MainActivity) return@runOnUiThread

                ReadLaterLoginDialog.showLoginPopup(
                    it.supportFragmentManager,
                    articleId,
                    publicationDate,
                    R.string.popup_readLater_login_request_title_text,
                    R.drawable.ic_bookmark,
                    R.string.popup_readLater_login_request_description_text
                )
            }
        }
    }

    @ReactMethod
    fun showOkMessage(title: String, msg: String) {
        reactContext.currentActivity?.let { activity -> activity.runOnUiThread {
            val builder = AlertDialog.Builder(activity)

            // Title, message and button are set on the created dialog rather than on the builder.
            val alert = builder.create()
            // Because it is not cancelable, the back key cannot dismiss the dialog, only the OK
            // button can.
            alert.setCancelable(false)
            alert.setTitle(title)
            alert.setMessage(msg)

            alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { dialog, _ ->
                dialog.dismiss()
            }

            alert.show()
        } }
    }

    @ReactMethod
    fun collapseBottomMenu() {
        // No activity is needed, because menuStates subscribers perform the collapse.
        MenuListener.menuStates.onNext(ExpandState.COLLAPSE)
    }

    @ReactMethod
    fun expandBottomMenu() {
        MenuListener.menuStates.onNext(ExpandState.EXPAND)
    }

    @ReactMethod
    fun openReportNews() {
        ReportNewsActivity.start(reactContext)
    }

    @ReactMethod
    fun navigateToSection(section: String) {
        // Does nothing unless the current activity is a MainActivity.
        val mainActivity =
            (reactContext.currentActivity as? MainActivity) ?: return

        mainActivity.runOnUiThread { mainActivity.applySelection(section) }
    }

    @ReactMethod
    fun navigateToWorldAtIndex(index: Int) {
        // The index is published unchecked, so any range check is left to subscribers.
        NewsEventBus.subject.onNext(index)
    }

    @ReactMethod
    fun closeMenu() {
        val tag = MenuWorldSectionFragment::class.java.simpleName
        // The fragment is closed by using its simple class name as the tag.
        NewsNavigator.closeFragment(reactContext.currentActivity, tag)
    }

    @ReactMethod
    fun openFeedbackScreen() {
        val tag = RatingModalFragment::class.java.simpleName
        // The rating modal is closed before the feedback screen starts, so it does not stay open
        // underneath.
        NewsNavigator.closeFragment(reactContext.currentActivity, tag)
        FeedbackActivity.start(reactApplicationContext)
    }

    @ReactMethod
    fun openSettingsScreen() {
        SettingsActivity.start(reactApplicationContext)
    }

    @ReactMethod
    fun openTermsAndConditionsScreen() {
        TermOfUseActivity.start(reactApplicationContext)
    }

    @ReactMethod
    fun enableCubeEffect() {
        // Subscribers to CubeEffectListener.subject receive true here and false from
        // disableCubeEffect.
        CubeEffectListener.subject.onNext(true)
    }

    @ReactMethod
    fun disableCubeEffect() {
        CubeEffectListener.subject.onNext(false)
    }

    @ReactMethod
    fun openRatingModal(): Unit? {
        // The same pattern as openVelveVanMatchGoalOverview: null with no activity, and the
        // current activity is re-read when the runnable runs.
        return reactContext.currentActivity?.runOnUiThread {
            NewsNavigator.showFragment(
                reactContext.currentActivity,
                RatingModalFragment()
            )
        }
    }

    @ReactMethod
    fun openProfileScreen(): Unit? {
        return reactContext.currentActivity?.runOnUiThread {
            NewsNavigator.showFragment(
                reactContext.currentActivity,
                ProfileFragment()
            )
        }
    }

    @ReactMethod
    fun closeProfileScreen() {
        val tag = ProfileFragment::class.java.simpleName
        NewsNavigator.closeFragment(reactContext.currentActivity, tag)
    }

    @ReactMethod
    fun openMenu() {
        NewsNavigator.openMenu(reactContext.currentActivity)
    }

    @ReactMethod
    fun closeRatingModal() {
        val tag = RatingModalFragment::class.java.simpleName
        NewsNavigator.closeFragment(reactContext.currentActivity, tag)
    }

    @ReactMethod
    fun closeFeedbackScreen(): Unit? {
        // Returns null only when no activity is current. Otherwise it returns Unit, even when
        // nothing was finished because the activity is not a FeedbackActivity.
        val activity = reactContext.currentActivity ?: return null
        if (activity is FeedbackActivity) {
            activity.finish()
        }
        return Unit
    }

    @ReactMethod
    fun openSubSectionSelector(sectionMap: ReadableMap) {
        val activity = reactContext.currentActivity
        activity?.runOnUiThread {
            // The ReadableMap is converted to a HashMap inside the UI-thread runnable, just before
            // the fragment is created.
            val fragment = SubsectionFragment.newInstance(sectionMap.toHashMap())
            NewsNavigator.showFragment(activity, fragment)
        }
    }

    @ReactMethod
    fun navigateToWeather() {
        // A new EventPublisher sends "deeplink_weather" with an empty payload map.
        EventPublisher().publish("deeplink_weather", HashMap())
    }

    @ReactMethod
    fun openInAppBrowser(url: String, worldKey: String) {
        // Returns silently when the current activity is missing or is not an AppCompatActivity.
        val activity = reactContext.currentActivity as? AppCompatActivity ?: return
        ExternalLinkOpener.openUrl(
            url,
            worldKey,
            activity
        )
    }
}
