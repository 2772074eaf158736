package com.pritefen.privacy

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import app.settings.PrivacyWallManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The consent wall: its view once the consent platform has it ready, and the close once the consent
 * is given (or the platform fails). Outside the onboarding the privacy settings open in full.
 */
class PrivacyViewModel : ViewModel() {

    enum class PrivacyViewAction { SHOW_PRIVACY_VIEW, CLOSE_PRIVACY_SCREEN }

    fun loadPrivacyWall(context: Context, onboarding: Boolean): Flow<Pair<PrivacyViewAction, View?>> = callbackFlow {
        PrivacyWallManager().showConsentUi(
            context,
            fullScreen = !onboarding,
            onConsentUiReady = { view -> trySend(PrivacyViewAction.SHOW_PRIVACY_VIEW to view) },
            onConsentReadyOrError = { trySend(PrivacyViewAction.CLOSE_PRIVACY_SCREEN to null) },
        )
        awaitClose { }
    }
}
