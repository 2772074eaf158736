/*
 * Activity that hosts the Compose report-news screen. It opens only when a remote config flag
 * allows it. Each creation logs a screen_info analytics event. IxreRixScreen receives a repository
 * and file manager built from the application context, plus a callback that finishes the activity.
 */
package com.pritefen.reportnews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AnalyticsHub
import app.ixrerix.IxreRixFileManager
import app.ixrerix.IxreRixRepositoryImpl
import app.ixrerix.IxreRixScreen
import ixrerix.IxreRixTheme
import app.remoteconfig.RemoteConfigUtils

class ReportNewsActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            // The screen is only opened while the remote feature flag is not "disabled".
            if (RemoteConfigUtils.getBoolean("FEATURE_REPORT_NEWS_SCREEN", "disabled")) {
                val intent = Intent(context, ReportNewsActivity::class.java).apply {
                    // FLAG_ACTIVITY_NEW_TASK lets start be called from a non-activity context such
                    // as the application.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
        }
    }

    private fun trackScreenView() {
        val params = hashMapOf<String, Any>(
            "page_type" to "other",
            "page_screen_name" to "report_news",
        )
        AnalyticsHub.logEvent("screen_info", params)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so recreating the activity, for example on rotation, logs
        // the event again.
        trackScreenView()
        setContent {
            IxreRixTheme {
                IxreRixScreen(
                    onCloseScreen = { finish() },
                    ixreRixUploader = IxreRixRepositoryImpl(applicationContext),
                    ixreRixFileManager = IxreRixFileManager(applicationContext),
                )
            }
        }
    }

}
