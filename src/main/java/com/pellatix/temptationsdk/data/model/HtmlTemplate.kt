/*
 * Describes an HTML template with an id, a position, a scroll flag and markup, which Moshi can
 * read and which can be sent through a Parcel. writeToParcel and CREATOR must use the same field
 * order: id, position, scrollable as an int, then html.
 */
package com.pellatix.temptationsdk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HtmlTemplate(
    override val id: String,
    override val position: Position,
    override val scrollable: Boolean,
    val html: String,
) : Template() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeParcelable(position, flags)
        // The boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (scrollable) 1 else 0)
        out.writeString(html)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HtmlTemplate> = object : Parcelable.Creator<HtmlTemplate> {
            // Each !! throws a NullPointerException if a string or the position reads back as
            // null.
            override fun createFromParcel(parcel: Parcel) = HtmlTemplate(
                parcel.readString()!!,
                parcel.readParcelable<Position>(HtmlTemplate::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<HtmlTemplate>(size)
        }
    }
}
