package ui

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pritefen.onboarding.OnboardingState

/**
 * The main screen's own onboarding: the goal-alert dialog, then the worlds dialog, then the
 * tutorial's completion; each shown once, and only while the screen is in the foreground.
 */
class SceneHelper(activity: Activity) {
    private val preferences = activity.getSharedPreferences("scene_onboarding", Context.MODE_PRIVATE)
    private val state = MutableLiveData(OnboardingState.NONE)
    private var inForeground = true

    fun onboardingState(): LiveData<OnboardingState> = state

    fun refreshOnboarding() {
        if (!inForeground) return
        val next = when {
            !preferences.getBoolean(OnboardingState.GOAL_ALERT_STATE.name, false) -> OnboardingState.GOAL_ALERT_STATE
            !preferences.getBoolean(OnboardingState.WORLDS_DIALOG_STATE.name, false) -> OnboardingState.WORLDS_DIALOG_STATE
            !preferences.getBoolean(OnboardingState.ONBOARDING_COMPLETE.name, false) -> OnboardingState.ONBOARDING_COMPLETE
            else -> OnboardingState.NONE
        }
        if (next == OnboardingState.ONBOARDING_COMPLETE) markDone(next)
        if (next != state.value) state.value = next
    }

    /**
     * The dialog of the current state was closed: the next step follows.
     */
    fun onDialogComplete() {
        state.value?.let { markDone(it) }
        refreshOnboarding()
    }

    fun onBackground() {
        inForeground = false
    }

    fun onForeground() {
        inForeground = true
        refreshOnboarding()
    }

    private fun markDone(done: OnboardingState) = preferences.edit().putBoolean(done.name, true).apply()
}
