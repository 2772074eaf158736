package preferences

import android.content.Context

/**
 * Where the first-run onboarding stands: finished or not, and the screen to resume from.
 */
class OnboardingPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("onboarding_preferences", Context.MODE_PRIVATE)

    fun isOnboardingComplete(): Boolean = preferences.getBoolean(ONBOARDING_COMPLETE, false)

    fun setOnboardingComplete(complete: Boolean) =
        preferences.edit().putBoolean(ONBOARDING_COMPLETE, complete).apply()

    fun getCurrentScreen(): String? = preferences.getString(CURRENT_SCREEN, null)

    fun setCurrentScreen(screen: String) = preferences.edit().putString(CURRENT_SCREEN, screen).apply()

    private companion object {
        const val ONBOARDING_COMPLETE = "onboarding_complete"
        const val CURRENT_SCREEN = "onboarding_current_screen"
    }
}
