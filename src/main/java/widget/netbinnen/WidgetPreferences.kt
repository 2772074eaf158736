package widget.netbinnen

/**
 * itemLimit is read-only; lastArticleId can be replaced or set to null.
 */
internal interface WidgetPreferences {
    val itemLimit: Int
    var lastArticleId: String?
}
