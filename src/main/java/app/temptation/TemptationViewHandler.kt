/*
 * Asks the temptation resolver for a template for a given content item and passes each emitted
 * result to a view controller for display. The request uses dynamic-config values with fallback
 * defaults and the signed-in user's subject. Actions from a shown template open a URL in
 * MainActivity and broadcast the dismiss intent that the popup fragment listens for.
 */
package app.temptation

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dynamicconfig.DynamicConfigUtils
import app.auth.AuthStore
import app.extension.getAppearance
import app.paywall.TemptationResolver
import app.remoteconfig.RemoteConfigUtils
import com.pritefen.MainActivity
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.data.model.ActionType
import com.pellatix.temptationsdk.data.model.ContentType
import com.pellatix.temptationsdk.data.model.PreferredTemplateType
import com.pellatix.temptationsdk.data.model.ResolveRequest
import com.pellatix.temptationsdk.data.model.ResolveResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import temptation.action.ActionHandler

class TemptationViewHandler {

    companion object DismissIntents {
        fun create(): Intent {
            // This action string must match the IntentFilter the popup fragment registers, or open
            // popups won't close.
            return Intent("dismissPopup")
        }
    }

    suspend fun requestTemptationView(
        application: Application,
        viewController: TemptationViewController,
        contentType: ContentType,
        templateId: String,
    ) {
        // With the feature flag off, no resolver is built and nothing is shown.
        if (!RemoteConfigUtils.getBoolean("FEATURE_TEMPTATION_VIEWS", "enabled")) {
            return
        }
        val resolver = TemptationResolver(application, TemptationActionHandler(application.applicationContext))
        val templateFlow: Flow<Result<ResolveResponse>> = resolver.getWallTemplateFlow(
            ResolveRequest(
                zoneId = DynamicConfigUtils.getString(arrayOf("NEWS_WORLD_TEMPTATION_ZONE_ID_ANDROID"), "kiev"),
                apiKey = DynamicConfigUtils.getString(arrayOf("TEMPTATION_API_KEY"), "YOUR_TEMPTATION_API_KEY"),
                userId = AuthStore.user?.subject ?: "",
                contentId = templateId,
                contentType = contentType,
                appearance = application.getAppearance(),
                preferredTemplateType = PreferredTemplateType.HTML,
            )
        )
        // Suspends the caller until the flow completes; every emission is handed to the collector
        // in order.
        templateFlow.collect(TemptationFlowCollector(viewController))
    }

    class TemptationFlowCollector(private val viewController: TemptationViewController) : FlowCollector<Result<ResolveResponse>> {
        override suspend fun emit(value: Result<ResolveResponse>) {
            // Failed results, and successes with no paywalls, are skipped; only the first paywall
            // of a response is shown.
            value.getOrNull()?.payWalls?.firstOrNull()?.let { payWall ->
                viewController.handleResult(TemptationViewResult(payWall.view, payWall.position.name))
            }
        }
    }

    class TemptationActionHandler(private val context: Context) : ActionHandler {
        override fun handleAction(action: Action) {
            // Action types other than openURL and navigate are ignored.
            when (action.type) {
                ActionType.openURL -> {
                    openAction(action)
                }
                ActionType.navigate -> {
                    openAction(action)
                }
                else -> {}
            }
        }
        private fun openAction(action: Action) {
            try {
                val url = action.url
                if (url != null) {
                    val streamIntent = Intent(context, MainActivity::class.java)
                    // The context may be the application context, and starting an activity from
                    // outside an activity needs a new task.
                    streamIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    streamIntent.data = Uri.parse(url)

                    context.startActivity(streamIntent)
                }

                // Sent even when the action has no URL, so the popup closes either way; if
                // startActivity throws, it is skipped.
                LocalBroadcastManager.getInstance(context).sendBroadcast(DismissIntents.create())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
