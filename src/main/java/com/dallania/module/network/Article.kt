package com.dallania.module.network

import androidx.annotation.Keep

/** An article of a section page, as the mobile API sends it. */
@Keep
data class Article(
    val id: String,
    val title: String,
    val picture: Picture?,
    val publicationDate: String,
    val paidContent: Boolean,
) {
    @Keep
    data class Picture(val url: String?)
}
