/*
 * Classifies an opened push notification's payload and routes it. Goal alerts and payloads without
 * an id are logged and published as events. Payloads with an id trigger an article lookup, and the
 * article's content URL is handed to the caller's callback. All work runs on the IO dispatcher.
 * The push flag is added to the payload map before any branch reads it. A failed lookup falls back
 * to publishing an event that carries the article id.
 */
package app.deeplink

import app.analytics.AnalyticsHub
import app.bridge.result.ServiceFactory
import app.events.EventPublisher
import app.extension.parseJsonMap
import com.pritefen.view.ArticleDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.Serializable

class PushPayloadParser(
    private val eventTransmitter: EventPublisher,
    private val networkService: ArticleService = ServiceFactory.getNetworkService()
) {
    companion object {
        const val HANDLE_ARTICLE_DETAIL = "HANDLE_ARTICLE_DETAIL"
        const val RECEIVED_DEEP_LINK = "received_deep_link"
        const val DEEPLINK_GOAL_ALERT = "deeplink_goal_alert"

        const val PUSH_NOTIFICATION = "push_open"
        const val KEY_IS_PUSH_NOTIFICATION = "isPushNotification"

    }

    suspend fun processPushNotification(notification: Serializable?, openDeeplink: (String) -> Unit) {
        withContext(Dispatchers.IO) {
            if (notification != null) {
                // A payload that is not a HashMap becomes an empty map. It then has no type and no
                // id, so it is published with only the push flag.
                val params = (notification as? HashMap<String, Any?>) ?: HashMap()
                params[KEY_IS_PUSH_NOTIFICATION] = true
                val type = params["type"] as? String

                // Goal alerts are checked first, so they never take the article path even when
                // they carry an id.
                if ("GOAL_ALERT" == type) {
                    AnalyticsHub.logEventMap(PUSH_NOTIFICATION, params)
                    eventTransmitter.publish(DEEPLINK_GOAL_ALERT, params)
                    return@withContext
                }

                val notifId = params["id"] as? String

                // Both a null id and an empty id land here, and the whole payload map is
                // published.
                if (notifId.isNullOrEmpty()) {
                    AnalyticsHub.logEventMap(PUSH_NOTIFICATION, params)
                    eventTransmitter.publish(RECEIVED_DEEP_LINK, params)
                } else {
                    val notificationTags = params["tags"] as? String
                    // resNotifId is null when tags is absent, or when the parsed map lacks
                    // RES_NOTIF_ID or holds a non-string value there.
                    val tagsMap = notificationTags?.let { it.parseJsonMap() }
                    val resNotifId = tagsMap?.get("RES_NOTIF_ID") as? String

                    this@PushPayloadParser.handlePushWithArticleId(notifId, resNotifId, openDeeplink)
                }
            }
        }
    }

    private suspend fun handlePushWithArticleId(id: String, resNotifId: String?, openDeeplink: (String) -> Unit) {
        try {
            val articleDetailResponse = networkService.getArticleDetail(id)
            val articleDetail = articleDetailResponse.articleDetail

            // The callback runs before tracking, so the link is opened even if trackPushOpen then
            // throws.
            openDeeplink(articleDetail.contentUrl)

            trackPushOpen(id, articleDetail, resNotifId)
        } catch (exception: Exception) {
            exception.printStackTrace()
            eventTransmitter.publish(HANDLE_ARTICLE_DETAIL, hashMapOf("article_id" to id))
        }
    }

    private fun trackPushOpen(contentId: String, articleDetail: ArticleDetail, resNotifId: String?) {
        // Uses the same push_open event name as the other branches, but with content fields
        // instead of the raw payload. A missing resNotifId is sent as an empty string.
        val contentData = hashMapOf<String, Any?>(
            KEY_IS_PUSH_NOTIFICATION to true,
            "content_id" to contentId,
            "title" to articleDetail.title,
            "res_notif_id" to (resNotifId ?: "")
        )
        AnalyticsHub.logEventMap(PUSH_NOTIFICATION, contentData)
    }
}
