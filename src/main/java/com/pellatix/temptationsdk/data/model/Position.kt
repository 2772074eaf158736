/*
 * Models where a paywall may be placed as a sealed, parcelable hierarchy in which each subtype
 * carries a fixed name string. fromName maps a name back to a fresh instance, and any unrecognised
 * string becomes Unknown holding that string, so no input is rejected.
 */
package com.pellatix.temptationsdk.data.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Defines in what container paywalls can be added to.
 */
sealed class Position(val name: String) : Parcelable {

    internal companion object {

        const val NO_POSITION = "NO_POSITION"
        const val ARTICLE_TOP = "ARTICLE_TOP"
        const val ARTICLE_BOTTOM = "ARTICLE_BOTTOM"
        const val ARTICLE_INLINE = "ARTICLE_INLINE"
        const val VIDEO_INLINE = "VIDEO_INLINE"
        const val PAGE_TOP = "PAGE_TOP"
        const val PAGE_BOTTOM = "PAGE_BOTTOM"
        const val FULLSCREEN = "FULLSCREEN"
        const val POPUP = "POPUP"
        const val OVERLAY = "OVERLAY"
        const val TOAST = "TOAST"

        /**
         * Matching is exact and case-sensitive: "POPUP" gives Popup, while "popup" gives
         * Unknown("popup"), whose name is "popup".
         */
        fun fromName(name: String): Position = when (name) {
            NO_POSITION -> NoPosition()
            ARTICLE_TOP -> ArticleTop()
            ARTICLE_BOTTOM -> ArticleBottom()
            ARTICLE_INLINE -> ArticleInline()
            VIDEO_INLINE -> VideoInline()
            PAGE_TOP -> PageTop()
            PAGE_BOTTOM -> PageBottom()
            FULLSCREEN -> FullScreen()
            POPUP -> Popup()
            OVERLAY -> Overlay()
            TOAST -> Toast()
            else -> Unknown(name)
        }
    }

    /**
     * Subtypes are plain classes, so == compares identity; two NoPosition() calls are not equal,
     * and comparisons should use name or the type.
     */
    @Parcelize
    class NoPosition : Position(NO_POSITION)

    @Parcelize
    class ArticleTop : Position(ARTICLE_TOP)

    @Parcelize
    class ArticleBottom : Position(ARTICLE_BOTTOM)

    @Parcelize
    class ArticleInline : Position(ARTICLE_INLINE)

    @Parcelize
    class VideoInline : Position(VIDEO_INLINE)

    @Parcelize
    class PageTop : Position(PAGE_TOP)

    @Parcelize
    class PageBottom : Position(PAGE_BOTTOM)

    @Parcelize
    class FullScreen : Position(FULLSCREEN)

    @Parcelize
    class Popup : Position(POPUP)

    @Parcelize
    class Overlay : Position(OVERLAY)

    @Parcelize
    class Toast : Position(TOAST)

    /**
     * value becomes name, so fromName(Unknown(x).name) yields an Unknown with the same x.
     */
    @Parcelize
    class Unknown(val value: String) : Position(value)
}
