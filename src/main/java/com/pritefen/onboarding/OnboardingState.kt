/*
 * Lists onboarding states, with NONE meaning no active state.
 */
package com.pritefen.onboarding

enum class OnboardingState{
    GOAL_ALERT_STATE,
    WORLDS_DIALOG_STATE,
    ONBOARDING_COMPLETE,
    NONE
}
