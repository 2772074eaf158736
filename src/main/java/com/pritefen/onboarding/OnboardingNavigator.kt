/*
 * Drives onboarding as a chain of activities. The config step stores the incoming deep link in
 * memory and opens the privacy wall. After privacy, the step saved in onboarding preferences
 * decides where to resume, and each later step saves its own name before starting the next
 * activity. The push step marks onboarding complete and opens the main screen with the stored deep
 * link.
 */
package com.pritefen.onboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.extension.isEnabledState
import app.remoteconfig.RemoteConfigUtils
import com.pritefen.MainActivity
import com.pritefen.authentication.LoginActivity
import preferences.OnboardingPreferences

object OnboardingNavigator {

    /**
     * Held only in this singleton, so it lasts as long as the process and is never written to
     * preferences; the config step sets it and every main-screen launch reads it.
     */
    var deepLinkUri: Uri? = null

    var deepLinkExtras: Bundle? = null

    enum class OnboardingScreen{
        CONFIG_SCREEN, PRIVACY_SCREEN, LOGIN_SEDUCTION_SCREEN, LOGIN_SCREEN, PUSH_NOTIFICATION_SCREEN
    }

    /**
     * The intent is read only by the config step; every other screen ignores it.
     */
    fun navigate(context: Context, screen: OnboardingScreen, intent: Intent? = null){
        when(screen){
            OnboardingScreen.CONFIG_SCREEN -> storeDeepLinkAndOpenPrivacy(context, intent)
            OnboardingScreen.PRIVACY_SCREEN -> routeAfterPrivacy(context)
            OnboardingScreen.LOGIN_SEDUCTION_SCREEN -> openLoginSeduction(context)
            OnboardingScreen.LOGIN_SCREEN -> openLoginScreen(context)
            OnboardingScreen.PUSH_NOTIFICATION_SCREEN -> openPushNotification(context)
        }
    }

    private fun routeAfterPrivacy(context: Context){
        // Onboarding flow is complete.
        if(OnboardingPreferences(context).isOnboardingComplete()) {
            MainActivity.start(context, deepLinkUri, deepLinkExtras)
            return
        }
        // The saved name is the step last opened, so resuming replays it: a stored
        // LOGIN_SEDUCTION_SCREEN reopens the login activity.
        val currentScreen = OnboardingPreferences(context).getCurrentScreen()
        val parsedScreen = OnboardingScreen.values().find { it.name == currentScreen }
        // If no name is saved, or the name matches no constant, the first branch in
        // routeToLoginFlow whose check holds picks the screen.
        if(parsedScreen == null) routeToLoginFlow(context) else navigate(context, parsedScreen)
    }

    private fun openLoginScreen(context: Context){
        OnboardingPreferences(context).setCurrentScreen(OnboardingScreen.LOGIN_SCREEN.name)
        OnBoardingPushNotificationActivity.start(context)
    }

    private fun openLoginSeduction(context: Context){
        OnboardingPreferences(context).setCurrentScreen(OnboardingScreen.LOGIN_SEDUCTION_SCREEN.name)
        LoginActivity.start(context, mandatoryOnboardingPush = true)
    }

    private fun openPushNotification(context: Context){
        OnboardingPreferences(context).setCurrentScreen(OnboardingScreen.PUSH_NOTIFICATION_SCREEN.name)
        OnboardingPreferences(context).setOnboardingComplete(true)
        MainActivity.start(context, deepLinkUri, deepLinkExtras)
    }

    private fun storeDeepLinkAndOpenPrivacy(context: Context, intent: Intent?){
        deepLinkExtras = intent?.extras
        deepLinkUri = intent?.data
        PrivacyConsentTCF2Activity.start(context)
    }

    private fun routeToLoginFlow(context: Context){
        when {
            RemoteConfigUtils.getBoolean("FEATURE_ONBOARDING_LOGIN_SEDUCTION_SCREEN","enabled") -> LoginSeductionActivity.start(context)
            "enabled".isEnabledState() -> LoginActivity.start(context, mandatoryOnboardingPush = true)
            else -> OnBoardingPushNotificationActivity.start(context)
        }
    }
}
