package be.pellatix.advertising.banner.plista.model

/**
 * The articles and ads of a widget answer, each in the order received.
 */
data class PlistaResult(val articles: List<PlistaArticleItem>, val ads: List<PlistaAdItem>)
