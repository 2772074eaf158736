package app.deeplink

import com.pritefen.view.ArticleDetailResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The mobile API's article details, looked up for a push that names an article.
 */
interface ArticleService {
    @GET("article/{id}")
    suspend fun getArticleDetail(@Path("id") id: String): ArticleDetailResponse
}
