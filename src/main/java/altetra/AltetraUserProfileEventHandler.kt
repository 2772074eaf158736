package altetra

import app.sdk.ConfigCallback
import com.altetra.cxensesdk.AltetraSdk
import consent.model.ConsentRequest
import mimetra.ConsentEventHandler
import mimetra.PageViewTracker
import mimetra.PerformanceTracker
import mimetra.UserLinker

/**
 * Sends each consent request to exactly one tracker. By default all four trackers are built on the
 * same Altetra SDK, and any of them can be passed in instead.
 */
internal class AltetraUserProfileEventHandler(
    altetraSdk: AltetraSdk,
    private val pageViewEventHandler: PageViewTracker = PageViewTracker(altetraSdk),
    private val performanceEventHandler: PerformanceTracker = PerformanceTracker(altetraSdk),
    private val consentEventHandler: ConsentEventHandler = ConsentEventHandler(altetraSdk),
    private val linkUserEventHandler: UserLinker = UserLinker(altetraSdk)
) : ConfigCallback {
    override fun onResult(userProfileEvent: ConsentRequest) {
        when (userProfileEvent) {
            is ConsentRequest.PageView -> pageViewEventHandler.trackPageView(userProfileEvent)
            is ConsentRequest.Performance -> performanceEventHandler.trackPerformance(userProfileEvent)
            is ConsentRequest.Consent -> consentEventHandler.onConsentEvent(userProfileEvent)
            is ConsentRequest.LinkUser -> linkUserEventHandler.linkUser(userProfileEvent)
        }
    }
}
