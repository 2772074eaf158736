/*
 * Wraps the Temptation SDK's paywall resolve call as a Kotlin Flow and routes its side outputs to
 * the app. Each resolve result or error is emitted as a Result, actions go to the ActionHandler,
 * and analytics maps go to AnalyticsHelper. The SDK instance is obtained once per resolver.
 */
package app.paywall

import android.app.Application
import com.pellatix.temptationsdk.Temptation
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.data.model.ResolveRequest
import com.pellatix.temptationsdk.data.model.ResolveResponse
import com.pellatix.temptationsdk.data.model.SdkErrorType
import com.pellatix.temptationsdk.data.model.TemptationInitBundle
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.domain.ResolveDelegate
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import temptation.action.ActionHandler

class TemptationResolver(
    val application: Application,
    val actionHandler: ActionHandler,
    val analyticsHelper: AnalyticsHelper = AnalyticsHelper()
) {

    // The setting temptation.baseUrl points the app at another paywall server (such as the stand-in).
    val baseUrl = System.getProperty("temptation.baseUrl") ?: "https://temptationmobileservice.api.example"

    /**
     * Depends on baseUrl, which is declared above and so is already set when this runs.
     */
    private val temptation = Temptation.getInstance(TemptationInitBundle(
        application,
        baseUrl
        )
    )

    /**
     * Each collection starts a new resolve; no callback closes the channel, so the flow stays open
     * after a result until the collector cancels, and every later callback emits another item.
     */
    suspend fun getWallTemplateFlow(request: ResolveRequest): Flow<Result<ResolveResponse>> = callbackFlow {
        val resolveCancellable = temptation.resolve(
            request,
            object : ResolveDelegate {
                override fun success(resolveResponse: ResolveResponse) {
                    // trySend does not suspend, so it can be called from inside the SDK callback.
                    trySend(Result.success(resolveResponse))
                }

                override fun error(sdkErrorType: SdkErrorType, error: Exception) {
                    // The SDK error type is dropped; only the exception reaches the collector.
                    trySend(Result.failure(error))
                }
            },
            object : ActionDelegate {
                override fun onActionEvent(action: Action) {
                    actionHandler.handleAction(action)
                }
            },
            object : AnalyticsDelegate {
                override fun onAnalyticsEvent(analyticsEvent: Array<Map<String, String>>) {
                    // Each map in the array is sent in order.
                    analyticsEvent.forEach { analyticsHelper.sendAnalytics(it) }
                }
            }
        )
        // Cancelling the collector cancels the SDK request, if resolve returned a handle.
        awaitClose { resolveCancellable?.cancel("") }
    }
}
