package com.pritefen.onboarding

/**
 * The host of the main screen's onboarding dialogs, told when one is closed.
 */
interface OnBoardingWorldsDialogCompleteListener {
    fun onDialogComplete()
}
