package widget.netbinnen

/**
 * What the widget asks of the application: the logo to show (getItemLimit), the API base URL
 * (getLastArticleId), and opening an article (setLastArticleId; null opens the section page).
 */
interface WidgetPreferences {
    fun getItemLimit(): Int
    fun getLastArticleId(): String
    fun setLastArticleId(articleId: String?)
}
