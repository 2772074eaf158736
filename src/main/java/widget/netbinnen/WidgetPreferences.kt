package widget.netbinnen

/**
 * What the widget asks of the application: the logo to show (getLogo), the API base URL
 * (getApiBaseUrl), and opening an article (openArticle; null opens the section page).
 */
interface WidgetPreferences {
    fun getLogo(): Int
    fun getApiBaseUrl(): String
    fun openArticle(articleId: String?)
}
