/*
 * Holds one widget article, and @Keep stops shrinkers from renaming or removing it.
 */
package com.dallania.widgetnetbinnen

import androidx.annotation.Keep

@Keep
data class NetBinnenWidgetArticle(
    val id: String,
    val title: String,
    val imageUrl: String?,
    val publicationDate: Long,
    val paidContent: Boolean
)
