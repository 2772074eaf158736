/*
 * Feeds a home-screen widget's collection view with news articles. onCreate reads the widget id
 * and corner radius. onDataSetChanged loads articles synchronously through the network service
 * and, when any arrive, replaces the cached list and stamps the refresh time on the widget.
 * getViewAt then builds one row per cached article, fetching its image with Glide on the calling
 * thread, plus a final "more" row. The articles list is the state shared between refreshing and
 * row building.
 */
package widget.netbinnen

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dallania.widgetnetbinnen.NetBinnenWidgetArticle
import com.dallania.widgetnetbinnen.NetBinnenWidgetNetworkService
import com.dallania.widgetnetbinnen.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class NetBinnenRemoteViewsFactory(
    private val context: Context,
    private val intent: Intent?
) : RemoteViewsService.RemoteViewsFactory {
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private val networkService = NetBinnenWidgetNetworkService(context)
    private val articles =
        mutableListOf<NetBinnenWidgetArticle>()
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Default radius in pixels, replaced by the rounded_radius dimension in onCreate.
     */
    private var imageRadius: Int = 16

    override fun onCreate() {
        // A missing intent or missing extra both fall back to INVALID_APPWIDGET_ID.
        appWidgetId = intent?.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
            imageRadius = context.resources.getDimensionPixelSize(R.dimen.rounded_radius)
    }

    private fun createArticleIntent(articleId: String?) = Intent().apply {
        val extras = Bundle()
        // A null id leaves the bundle empty, which is what the more row sends.
        articleId?.let {
            extras.putString("ARTICLE_ID", it)
        }
        putExtras(extras)
    }

    override fun onDataSetChanged() {
        val networkArticles = networkService.loadArticles()
        refreshArticles(networkArticles)
    }

    private fun refreshArticles(networkArticles: List<NetBinnenWidgetArticle>?) {
        // A null or empty result keeps the previous articles and refresh time, so a failed load
        // does not blank the list.
        if (!networkArticles.isNullOrEmpty()) {
            articles.apply {
                clear()
                addAll(networkArticles)
            }
            val views = RemoteViews(context.packageName, R.layout.net_binnen_layout_widget).apply {
                setTextViewText(R.id.widget_time_refresh, timeFormat.format(Date()))
            }
            // A partial update changes only the refresh time text and leaves the rest of the
            // widget layout as it was.
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views)
        }
    }

    override fun onDestroy() {
        articles.clear()
    }

    /**
     * One extra slot for the trailing more row: with three articles the count is 4 and position 3
     * is that row.
     */
    override fun getCount(): Int = articles.size + 1

    override fun getLoadingView(): RemoteViews =
        RemoteViews(context.packageName, R.layout.widget_item)

    /**
     * Two layouts are used: widget_item for articles and more_layout for the final row.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true

    override fun getViewAt(position: Int): RemoteViews {
        if (count - 1 == position) {
            return RemoteViews(context.packageName, R.layout.more_layout).apply {
                setOnClickFillInIntent(
                    R.id.widget_item_title,
                    createArticleIntent(null)
                )
            }
        }
        return RemoteViews(context.packageName, R.layout.widget_item).apply {
            if (articles.isNotEmpty()) {
                var bitmap: Bitmap? = null
                try {
                    // submit().get() blocks until Glide returns the transformed bitmap; any
                    // exception leaves bitmap null, so the image view is cleared.
                    bitmap = Glide.with(context.applicationContext).asBitmap()
                        .error(R.drawable.rounded_background)
                        .load(articles[position].imageUrl)
                        .transform(CenterCrop(), RoundedCorners(imageRadius))
                        .submit()
                        .get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                setImageViewBitmap(R.id.widget_image, bitmap)
                setTextViewText(R.id.widget_item_title, articles[position].title)
                setTextViewText(
                    R.id.widget_item_time,
                    timeFormat.format(Date(articles[position].publicationDate))
                )
                setOnClickFillInIntent(
                    R.id.widget_item_container,
                    createArticleIntent(articles[position].id)
                )

                // The premium label is shown only for paid content.
                val premiumVisibility = if (!articles[position].paidContent) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                setViewVisibility(R.id.widget_premium_label, premiumVisibility)
            }
        }
    }
}
