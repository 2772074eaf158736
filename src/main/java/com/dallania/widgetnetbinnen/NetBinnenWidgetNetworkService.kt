/*
 * Fetches the newest articles for the widget and turns them into widget articles. loadArticles
 * builds a NewsService for the base URL that the application supplies, then makes a blocking call
 * with scale 2. It takes the article list of the first mainContent block, keeps at most
 * articleLimit entries and converts each one through toWidgetArticle. Any exception or missing
 * level of the response gives an empty list instead of an error. Because execute() blocks,
 * loadArticles must run off the main thread.
 */
package com.dallania.widgetnetbinnen

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dallania.module.network.Article
import network.RetrofitProvider
import network.TimestampFormat
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import java.text.ParseException
import java.util.Calendar
import widget.netbinnen.WidgetPreferences

/*
 * A lightweight service for fetching new articles from the 'nieuw' section.
 * */
class NetBinnenWidgetNetworkService(private val context: Context) {

    /**
     * Caps the widget list, so a response with 10 articles yields only the first 4.
     */
    private val articleLimit = 4

    @Keep
    data class NewsResponse(
        @SerializedName("mainContent") val mainContent: List<MainContent>
    )

    @Keep
    data class MainContent(
        @SerializedName("articleList") val articleList: List<Article>
    )

    interface NewsService {
        @GET("sections/nieuw/")
        fun fetchNewSections(@Query(value = "scale") scale: Int): Call<NewsResponse>
    }

    private fun parseTimestamp(timestamp: String): Long {
        return try {
            // A timestamp that fails to parse, or parses to null, falls back to the current time,
            // so that article shows as just published.
            TimestampFormat.get().parse(timestamp)?.time ?: Calendar.getInstance().timeInMillis
        } catch (e: ParseException) {
            Calendar.getInstance().timeInMillis
        }
    }

    private fun getBaseUrl(): String {
        // The cast throws if the application does not implement WidgetPreferences; inside
        // loadArticles that is caught and yields an empty list.
        val application = context.applicationContext as WidgetPreferences
        return application.getApiBaseUrl()
    }

    private fun createNewsService(): NewsService {
        return RetrofitProvider.getRetrofit(getBaseUrl()).create(NewsService::class.java)
    }

    fun loadArticles(): List<NetBinnenWidgetArticle> {
        return try {
            // body() is null for a non-2xx response, and the chain then ends in emptyList().
            val response = createNewsService().fetchNewSections(2).execute().body()
            response?.mainContent?.firstOrNull()?.articleList
                ?.take(articleLimit)
                ?.map { it.toWidgetArticle() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: emptyList()
    }

    private fun Article.toWidgetArticle(): NetBinnenWidgetArticle {
        return NetBinnenWidgetArticle(
            /* id = */ id,
            /* title = */ title,
            /* image = */ picture?.url,
            /* time = */ parseTimestamp(publicationDate),
            /* paidContent = */ paidContent,
        )
    }

}
