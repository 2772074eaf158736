/*
 * Drives a home-screen widget whose list rows come from NetBinnenWidgetService, with the rows and
 * the refresh button wired through broadcasts back to this provider. updateWidget builds the
 * layout for each id: a mutable TOAST_ACTION template that row taps fill in, and a per-widget
 * REFRESH_ACTION broadcast on the refresh button. onReceive routes TOAST_ACTION to the
 * application's openArticle. It routes REFRESH_ACTION to a reload that shows the progress bar and
 * then restores the button 1700 ms later. The application context must implement
 * WidgetPreferences, because the article and logo lookups cast to it.
 */
package com.dallania.widgetnetbinnen

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import app.analytics.AnalyticsHub
import widget.netbinnen.WidgetPreferences

class NetBinnenWidget: AppWidgetProvider() {

    /**
     * Runs the delayed button restore on the main thread, and onDisabled drops any restore still
     * pending.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onDisabled(context: Context) {
        handler.removeCallbacksAndMessages(null)
        AnalyticsHub.setUserProperty("widget_active", "false")
    }

    override fun onEnabled(context: Context) {
        AnalyticsHub.setUserProperty("widget_active", "true")
    }

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            "TOAST_ACTION" -> openArticle(context, intent)
            "REFRESH_ACTION" -> onRefreshAction(intent, context)
        }
        // Custom actions are handled first, and the base class then dispatches the standard widget
        // broadcasts to onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        for (item in appWidgetIds) {
            updateWidget(context, appWidgetManager, item)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    private fun updateWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int) {

        val serviceIntent = Intent(context, NetBinnenWidgetService::class.java)
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        val view = RemoteViews(context.packageName, R.layout.net_binnen_layout_widget)
        view.setRemoteAdapter(R.id.widget_list, serviceIntent)

        val intent = Intent(context, NetBinnenWidget::class.java).apply {
            this.action = "TOAST_ACTION"
        }

        // From Android 12 a mutability flag is mandatory, and a list template must be mutable so
        // that each row's fill-in intent can add its extras.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            0
        }
        // Request code 0 is shared by all widgets, which works because this intent carries no
        // widget id.
        val toastPendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags or PendingIntent.FLAG_UPDATE_CURRENT)
        view.setPendingIntentTemplate(R.id.widget_list, toastPendingIntent)

        val refreshIntent = Intent(context, NetBinnenWidget::class.java).apply {
            this.action = "REFRESH_ACTION"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        // Request code per widget, so each widget keeps its own widget id extra
        val refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        view.setOnClickPendingIntent(R.id.refresh_net_binnen, refreshPendingIntent)

        view.setImageViewResource(R.id.logo_image, getLogoImageResource(context))

        manager.updateAppWidget(appWidgetId, view)
    }

    private fun onRefreshAction(intent: Intent, context: Context) {
        val view = RemoteViews(context.packageName, R.layout.net_binnen_layout_widget)
        view.setViewVisibility(R.id.widget_progress_bar, View.VISIBLE)
        view.setViewVisibility(R.id.refresh_net_binnen, View.GONE)
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
        // A partial update changes only the two visibilities and keeps the adapter and intents set
        // by updateWidget.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, view)

        // The same RemoteViews is reused, and its later visibility actions run after the earlier
        // ones, so they win.
        handler.postDelayed({ showRefreshButton(view, appWidgetManager, appWidgetId) }, 1700)
    }

    private fun openArticle(context: Context, intent: Intent) {
        val app = context.applicationContext as WidgetPreferences
        app.openArticle(intent.getStringExtra("ARTICLE_ID"))
    }

    private fun getLogoImageResource(context: Context): Int {
        val app = context.applicationContext as WidgetPreferences
        return app.getLogo()
    }

    companion object {

        private fun showRefreshButton(view: RemoteViews, manager: AppWidgetManager, appWidgetId: Int) {
            view.setViewVisibility(R.id.widget_progress_bar, View.GONE)
            view.setViewVisibility(R.id.refresh_net_binnen, View.VISIBLE)

            manager.partiallyUpdateAppWidget(appWidgetId, view)
        }
    }
}
