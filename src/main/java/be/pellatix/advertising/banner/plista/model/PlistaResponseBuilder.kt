package be.pellatix.advertising.banner.plista.model

/**
 * Sorts the items of a widget answer into articles and ads; an ad without a URL and items of other
 * types are dropped.
 */
object PlistaResponseBuilder {
    fun build(response: PlistaResponse): PlistaResult {
        val articles = mutableListOf<PlistaArticleItem>()
        val ads = mutableListOf<PlistaAdItem>()
        response.items.forEach { item ->
            when (PlistaItemType.from(item.type)) {
                PlistaItemType.ARTICLE -> articles += PlistaArticleItem(item.title, item.text, item.image, item.url, item.impression_urls)
                PlistaItemType.ADVERTISEMENT -> item.url?.let {
                    ads += PlistaAdItem(item.title, item.text, item.image, it, item.brand, item.impression_urls)
                }
                null -> {}
            }
        }
        return PlistaResult(articles, ads)
    }
}
