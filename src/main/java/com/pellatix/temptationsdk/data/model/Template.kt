/*
 * Parcelable base for templates, each exposing a position, an id and a scroll flag.
 */
package com.pellatix.temptationsdk.data.model

import android.os.Parcelable

sealed class Template : Parcelable {
    abstract val position: Position
    abstract val id: String
    abstract val scrollable: Boolean
}
