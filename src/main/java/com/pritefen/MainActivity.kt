/*
 * Hosts a swipeable pager of worlds backed by a React instance, with splash, skeleton and overlay
 * views on top, and routes push intents, deep links, onboarding states and content requests to the
 * view model and helper objects. onCreate inflates the binding, schedules the skeleton to appear
 * after one second and calls init, which subscribes to the event buses and deep links and attaches
 * the pager. The screen itself is only finished when MenuEventBus emits: setupScreen sets the
 * initialized flag that gates push handling, hides splash and skeleton, and cancels the pending
 * skeleton post. All Rx subscriptions share one CompositeDisposable, which onDestroy disposes
 * together with the handler callbacks and the pager controller.
 */
package com.pritefen

import app.analytics.AnalyticsHub
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import app.bridge.result.DeepLinkActivity
import app.bridge.result.ReactStartQueue
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pritefen.location.LocationService
import com.pritefen.onboarding.OnboardingState
import com.mecom.tctubantia.nl.R
import com.pellatix.temptationsdk.data.model.ContentType
import ui.binding.MainActivityBinding
import deeplink.DeepLinkObserver
import app.extension.hasPushMapExtra
import app.extension.isEnabledState
import app.extension.lockPortraitOnPhone
import app.extension.takePushMap
import app.calnonex.CalnoNexFragment
import velvevan.ui.VelveVanOnboardingFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import news.NewsEventBus
import app.navigation.NewsNavigator
import app.dallatro.CubeTransformer
import app.dallatro.MenuEventBus
import app.dallatro.WorldPageChangeListener
import app.dallatro.WorldPagerAdapter
import app.dallatro.WorldTabs
import com.pritefen.onboarding.OnBoardingWorldsDialogCompleteListener
import nl.garnolin.mcdpg.amalia.video.ui.view.pip.MCDPGPipManager
import push.PushTracker
import app.remoteconfig.RemoteConfigUtils
import app.session.SessionMigrationHelper
import app.temptation.TemptationViewController
import ui.SceneHelper
import ui.ScreenHost
import ui.WorldsDialogFragment
import app.analytics.world.WorldFocusTracker

class MainActivity : DeepLinkActivity(), ScreenHost, OnBoardingWorldsDialogCompleteListener {

    /**
     * Collects the subscriptions made in init and subscribeToEvents so onDestroy can end them all
     * with one call.
     */
    private val disposables = CompositeDisposable()

    /**
     * Stays false until setupScreen runs; before that handlePushIntent returns at once, and
     * setupScreen then handles the intent itself.
     */
    private var initialized = false
    /**
     * Main-thread handler for the delayed skeleton; resetLayout and onDestroy remove all of its
     * callbacks, so the skeleton never appears if setup completes within the one-second delay.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * NONE skips lazy synchronization, so the binding must only be touched from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { MainActivityBinding.inflate(layoutInflater) }
    private val reactDelegate by lazy { ReactStartQueue(reactInstanceManager) }
    private val sceneHelper: SceneHelper by lazy { SceneHelper(this) }
    /**
     * Built on first access in setupPager, which pulls in the binding and the React start queue at
     * that point.
     */
    private val pagerController by lazy { WorldPagerAdapter(this, binding.pager, reactDelegate) }
    private val overlayController by lazy { TemptationViewController(binding, supportFragmentManager, resources) }

    // ═══════════════════════════════════════════════════════
    //                     LIFECYCLE
    // ═══════════════════════════════════════════════════════

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved bundle is not passed on, so the superclass restores nothing from a previous
        // instance.
        super.onCreate(null)
        lockPortraitOnPhone()
        setContentView(binding.root)
        // Shows the skeleton after 1000 ms unless resetLayout has removed this callback by then.
        mainHandler.postDelayed({ showContentView() }, 1000L)
        // The value is discarded; reading it makes the host create its React instance manager if
        // none exists yet.
        reactNativeHost.reactInstanceManager
        init()

        // Observed with this activity as lifecycle owner, so dialog and tutorial reactions only
        // run while it is started.
        sceneHelper.onboardingState().observe(this) { state -> onOnboardingStateChanged(state) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but does nothing until setupScreen has set initialized.
        handlePushIntent()
        MCDPGPipManager.bind(this)
    }

    override fun onNewIntent(intent: Intent) {
        // Set before super so that the onResume following a new intent reads this intent, not the
        // launch intent.
        setIntent(intent)
        super.onNewIntent(intent)
        reactNativeHost.reactInstanceManager
        sceneHelper.refreshOnboarding()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        mainHandler.removeCallbacksAndMessages(null)
        // Tears down the React instance manager held by the host.
        reactNativeHost.clear()
        pagerController.destroy()
    }

    override fun onPause() {
        // A throwable from the superclass is caught instead of crashing; it is logged to logcat
        // and Crashlytics only when it has a message, otherwise it is dropped silently.
        try {
            super.onPause()
        } catch (e: Throwable) {
            e.message?.let { message ->
                val logMessage = "Log non-existing activity event in hope of getting more info: $message"
                Log.e("onPause", logMessage)
                FirebaseCrashlytics.getInstance().log(logMessage)
            }
        }
    }

    // ═══════════════════════════════════════════════════════
    //                     INITIALIZATION
    // ═══════════════════════════════════════════════════════

    fun init() {

        subscribeToEvents()
        observeViewModel()
        observeDeepLinks()
        SessionMigrationHelper().schedule(this)

        // Every emission reruns setupScreen, not just the first, so layout, onboarding refresh and
        // push handling are repeated each time.
        disposables.add(
            MenuEventBus.subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setupScreen() }
        )

        setupPager()
    }

    private fun setupPager() {
        val worldFocusTracker = WorldFocusTracker()

        binding.pager.adapter = pagerController
        // Starts the pager on world 0 before the page change listener is attached below.
        pagerController.restoreCurrentWorld(0, true)

        binding.pager.addOnPageChangeListener(
            WorldPageChangeListener(
                pagerController,
                worldFocusTracker,
            )
        )
    }

    // ═══════════════════════════════════════════════════════
    //                     LIFECYCLE HANDLERS
    // ═══════════════════════════════════════════════════════

    private fun setupScreen() {
        initialized = true
        // Needed here because an onResume call before this point returned early.
        handlePushIntent()
        applyCubeEffect()
        resetLayout()
        sceneHelper.refreshOnboarding()
        setupWorlds()
        viewModel.trackDeviceLocation(this)
    }

    private fun handlePushIntent() {
        if (!initialized) return

        // Only intents carrying a push map act: the pager jumps to world 0, NewsNavigator is told,
        // the map goes to the view model and a "push_clicked" event is tracked.
        intent.takeIf { it.hasPushMapExtra() }?.let {
            scrollToWorld(0)
            NewsNavigator.onPushOpened(this)
            viewModel.processPushNotification(intent.takePushMap())
            PushTracker.trackEvent(applicationContext, "push_clicked")
        }
    }

    private fun resetLayout() {
        binding.pager.visibility = View.VISIBLE
        window.setBackgroundDrawableResource(R.drawable.grey_gradient)
        // Cancels the pending showContentView so the skeleton cannot appear after the pager is
        // already visible.
        mainHandler.removeCallbacksAndMessages(null)
        binding.splashScreen.splashContainer.visibility = View.GONE
        binding.skeletonSection.visibility = View.GONE
    }

    /**
     * The first world is up: the others are loaded in the background too.
     */
    private fun setupWorlds() {
        // With a limit equal to the tab count, every world stays within range of any current page,
        // so no world is torn down while swiping.
        binding.pager.offscreenPageLimit = WorldTabs.tabCount
    }

    /**
     * The section type from ScreenHost is used directly as a world index.
     */
    override fun setSectionType(sectionType: Int) = scrollToWorld(sectionType)

    override fun onDialogComplete() = sceneHelper.onDialogComplete()

    private fun showContentView() {
        binding.skeletonSection.visibility = View.VISIBLE
    }

    override fun onBackground() = sceneHelper.onBackground()

    override fun onForeground() = sceneHelper.onForeground()

    private fun onOnboardingStateChanged(state: OnboardingState?) {
        // A null state and any state not listed below are ignored.
        when (state) {
            OnboardingState.GOAL_ALERT_STATE -> VelveVanOnboardingFragment.show(
                supportFragmentManager
            )
            OnboardingState.WORLDS_DIALOG_STATE -> WorldsDialogFragment.show(
                supportFragmentManager
            )
            OnboardingState.ONBOARDING_COMPLETE -> finishTutorial()
            else -> Unit
        }
    }

    // ═══════════════════════════════════════════════════════
    //                     NAVIGATION
    // ═══════════════════════════════════════════════════════

    override fun scrollToWorld(index: Int) {
        pagerController.scrollToWorld(index)
    }

    fun applyColor(hexColor: String) = pagerController.applyHexColor(hexColor)

    fun applySelection(selection: String) = pagerController.applySelection(selection)

    // ═══════════════════════════════════════════════════════
    //                     ACTIVITY RESULTS
    // ═══════════════════════════════════════════════════════

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Location consent is recorded only for an OK result on REQUEST_CHECK_SETTINGS. Cancelled
        // or other results leave it unchanged.
        if (requestCode == LocationService.REQUEST_CHECK_SETTINGS &&
            resultCode == RESULT_OK
        ) {
            LocationService().markConsentGiven()
        }
    }

    override fun onBackPressed() {
        with(supportFragmentManager) {
            if (backStackEntryCount > 0) {
                // Only a CalnoNexFragment on top gets a chance to consume back. Any other
                // top fragment is simply popped.
                val fragment = fragments.lastOrNull() as? CalnoNexFragment

                // Pop the back stack unless the top fragment handled the back press itself
                if (fragment?.handleBack() != true) {
                    popBackStack()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    // ═══════════════════════════════════════════════════════
    //                     EVENT HANDLERS
    // ═══════════════════════════════════════════════════════

    private fun subscribeToEvents() {
        // Each page index emitted by NewsEventBus scrolls the pager on the main thread.
        disposables.add(
            NewsEventBus.subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { page -> pagerController.scrollToWorld(page!!) }
        )
    }

    fun openContent(contentType: ContentType, contentId: String) {
        viewModel.requestTemptationView(
            application,
            overlayController,
            contentType,
            contentId
        )
    }

    fun openContentById(
        contentTypeId: String,
        contentId: String
    ) {
        viewModel.requestTemptationViewByType(
            application,
            overlayController,
            contentTypeId,
            contentId
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The overlay controller sees every touch first; if the normal dispatch then throws, the
        // stack trace is printed and the event is reported as not consumed.
        overlayController.dispatchTouchEvent(ev)
        return try {
            super.dispatchTouchEvent(ev)
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    private fun observeDeepLinks() {
        // Converting the flow to LiveData ties delivery to this activity's lifecycle, so deep
        // links only reach onDeepLink while it is started.
        DeepLinkObserver().deepLinks(this).asLiveData()
            .observe(this) { deepLink -> onDeepLink(deepLink) }
    }

    private fun finishTutorial() {
        // The cube animation restarts only when the activity was not opened with a data URI.
        if (intent.data == null) binding.pager.restartCubeAnimation()
        
        AnalyticsHub.logEvent(
            "tutorial_complete",
            bundleOf("page_screen_name" to "popup kubus")
        )
    }

    override fun invokeDefaultOnBackPressed() {
        // When the extension returns true for "disabled", back sends the whole task to the
        // background instead of running the default handling.
        if (!"disabled".isEnabledState()) {
            super.invokeDefaultOnBackPressed()
        } else {
            moveTaskToBack(true)
        }
    }

    private fun applyCubeEffect() {
        // The cube page transformer is installed only when this remote config flag reads true.
        val isOn = RemoteConfigUtils.getBoolean("FEATURE_CUBE_EFFECT", "enabled")
        if (isOn) {
            binding.pager.setPageTransformer(false, CubeTransformer())
        }
    }

    private fun onDeepLink(uri: Uri?) {
        viewModel.handleDeepLink(uri)
    }

    // ═══════════════════════════════════════════════════════
    //                     COMPANION
    // ═══════════════════════════════════════════════════════

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context; a null bundle adds
         * empty extras, and a null uri leaves the data unset, which later enables the cube restart
         * in finishTutorial.
         */
        fun start(context: Context, uri: Uri?, bundle: Bundle?) {
            val intent = Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .apply {
                    data = uri
                    putExtras(bundle ?: Bundle.EMPTY)
                }
            context.startActivity(intent)
        }
    }

}
