package com.pritefen.paywall

import android.app.Application
import app.auth.AuthStore
import app.dynamicconfig.DynamicConfigUtils
import app.extension.getAppearance
import app.paywall.PayWallCache
import app.paywall.TemptationResolver
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.pellatix.temptationsdk.data.model.PreferredTemplateType
import com.pellatix.temptationsdk.data.model.ResolveRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import temptation.action.TemptationActionHandler

/**
 * Paywalls for JavaScript: resolve(contentId) asks the paywall service for the article's wall and
 * keeps the first one in PayWallCache, where <PayWallView contentId=...> finds it. The promise gets
 * true when a wall was kept, false when the service has none, and is rejected on a failure. The
 * walls' actions (login, subscription, links) go to TemptationActionHandler.
 */
class TemptationModule(
    private val reactContext: ReactApplicationContext,
    private val application: Application,
) : ReactContextBaseJavaModule(reactContext) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val resolver by lazy { TemptationResolver(application, TemptationActionHandler(reactContext)) }

    override fun getName() = "TemptationModule"

    @ReactMethod
    fun resolve(contentId: String, promise: Promise) {
        scope.launch {
            val request = ResolveRequest(
                zoneId = DynamicConfigUtils.getString(arrayOf("NEWS_WORLD_TEMPTATION_ZONE_ID_ANDROID"), "kiev"),
                apiKey = DynamicConfigUtils.getString(arrayOf("TEMPTATION_API_KEY"), "YOUR_TEMPTATION_API_KEY"),
                userId = AuthStore.user?.subject ?: "",
                contentId = contentId,
                appearance = application.getAppearance(),
                preferredTemplateType = PreferredTemplateType.HTML,
            )
            resolver.getWallTemplateFlow(request).first()
                .onSuccess { response ->
                    val wall = response.payWalls.firstOrNull()
                    wall?.let { PayWallCache.cache.put(contentId, it) }
                    promise.resolve(wall != null)
                }
                .onFailure { promise.reject("temptation_error", it) }
        }
    }
}
