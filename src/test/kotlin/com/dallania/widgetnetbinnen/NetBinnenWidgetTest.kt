package com.dallania.widgetnetbinnen

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import java.util.concurrent.Executors
import newsapi.NewsApiFixture
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home-screen widget's list: a row for each of the section's newest articles, then "more". */
@RunWith(RobolectricTestRunner::class)
class NetBinnenWidgetTest {
    @get:Rule val api = NewsApiFixture()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theListShowsTheNewestArticlesFromTheServer() {
        api.server.articles += listOf(
            mapOf("id" to "1", "title" to "Raad stemt in", "publicationDate" to "2024-05-01T14:05:00+02:00", "paidContent" to false),
            mapOf("id" to "2", "title" to "Nieuwe brug", "publicationDate" to "2024-05-01T15:30:00+02:00", "paidContent" to true),
        )
        val widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(NetBinnenWidget::class.java, R.layout.net_binnen_layout_widget)
        val intent = Intent(app, NetBinnenWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val factory = Robolectric.buildService(NetBinnenWidgetService::class.java, intent).create().get().onGetViewFactory(intent)

        factory.onCreate()
        // The framework calls the factory on a binder thread.
        val rows = Executors.newSingleThreadExecutor().submit<List<RemoteViews>> {
            factory.onDataSetChanged()
            (0 until factory.count).map(factory::getViewAt)
        }
        NewsApiFixture.waitUntil { rows.isDone }

        val views = rows.get().map { it.apply(app, FrameLayout(app)) }
        assertEquals(3, views.size)
        assertEquals(listOf("Raad stemt in", "Nieuwe brug"), views.take(2).map { it.findViewById<TextView>(R.id.widget_item_title).text.toString() })
        assertEquals(View.VISIBLE, views[1].findViewById<View>(R.id.widget_premium_label).visibility)
    }
}
