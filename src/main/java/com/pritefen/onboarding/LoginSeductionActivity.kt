/*
 * Onboarding screen that resolves a paywall template for zone "cienfuegos" and then either shows
 * it or moves on. onCreate collects the flow from TemptationResolver. A success carrying a paywall
 * view puts that view in paywallContainer. A success with no view, or a failure, calls
 * navigateNextScreen. The CompleteSeductionActionHandler passed to the resolver also calls
 * navigateNextScreen, which hands off to OnboardingNavigator and finishes the activity. Back
 * presses are ignored, so leaving happens only through navigateNextScreen.
 */
package com.pritefen.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.auth.AuthStore
import app.extension.getAppearance
import app.extension.lockPortraitOnPhone
import app.paywall.TemptationResolver
import com.pellatix.temptationsdk.data.model.PreferredTemplateType
import com.pellatix.temptationsdk.data.model.ResolveRequest
import kotlinx.coroutines.launch
import temptation.action.CompleteSeductionActionHandler
import ui.binding.LoginSeductionBinding

class LoginSeductionActivity : AppCompatActivity() {

    // Lazily initialize viewBinding
    private val binding: LoginSeductionBinding by lazy(LazyThreadSafetyMode.NONE) {
        LoginSeductionBinding.inflate(layoutInflater)
    }

    /**
     * Built on first use in onCreate. The handler lambda captures this activity, so completing the
     * paywall action moves onboarding forward.
     */
    private val viewModel: TemptationResolver by lazy {
        TemptationResolver(
            application,
            CompleteSeductionActionHandler {navigateNextScreen()}
        )
    }


    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginSeductionActivity::class.java)
            // NEW_TASK lets callers start this screen from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Navigates to the next onboarding screen and finishes this activity.
     */
    private fun navigateNextScreen() {
        OnboardingNavigator.navigate(
            applicationContext,
            OnboardingNavigator.OnboardingScreen.LOGIN_SEDUCTION_SCREEN
        )
        // Finishing after the hand-off removes this screen from the back stack.
        finish()
    }

    /**
     * Overrides the back press method to disable the back button.
     */
    override fun onBackPressed() {
        // Disable back press
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOnPhone()
        setContentView(binding.root)

        lifecycleScope.launch {
            // A signed-out user is sent with an empty userId instead of skipping the request.
            viewModel.getWallTemplateFlow(
                ResolveRequest(
                    zoneId = "cienfuegos",
                    apiKey = "YOUR_INTEGRATION_ID",
                    userId = AuthStore.user?.subject ?: "",
                    contentId = "",
                    appearance = applicationContext.getAppearance(),
                    preferredTemplateType = PreferredTemplateType.HTML
                )
            ).collect { result ->
                if (result.isSuccess) {
                    // Access the ResolveResponse from the result using getOrNull()
                    val resolveResponse = result.getOrNull()

                    // Check if resolveResponse is non-null
                    val article = resolveResponse?.payWalls?.firstOrNull()?.view

                    // Only the first paywall's view is used, and any later paywalls in the
                    // response are ignored.
                    if (article == null) navigateNextScreen() else  {
                        binding.paywallContainer.addView(article)
                    }

                } else if (result.isFailure) {
                    navigateNextScreen()
                }
            }
        }
    }
}
