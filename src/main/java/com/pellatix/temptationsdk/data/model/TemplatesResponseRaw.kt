/*
 * Holds a decoded templates response and lets it be passed through an Android Parcel or wrapped in
 * a Result. Writing to and reading from a Parcel walk the fields in one shared order: reduced as
 * an int, the tracking id, the template count, each template, then auth.
 */
package com.pellatix.temptationsdk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pellatix.temptationsdk.data.network.Failure
import com.pellatix.temptationsdk.data.network.Mappable
import com.pellatix.temptationsdk.data.network.Result
import com.pellatix.temptationsdk.data.network.Success
import com.squareup.moshi.JsonClass

/**
 * Because generateAdapter is set, Moshi looks up TemplatesResponseRawJsonAdapter in this package
 * by name to read and write this class.
 */
@JsonClass(generateAdapter = true)
class TemplatesResponseRaw(
    val reduced: Boolean,
    val tracking: Tracking,
    val templates: Array<Template>,
    val auth: String
) : Mappable<TemplatesResponseRaw>, Parcelable {

    /**
     * Must read in exactly the order writeToParcel writes. Tracking is read straight from the
     * stream because its id was written inline, not through writeParcelable.
     */
    constructor(parcel: Parcel) : this(
            reduced = parcel.readInt() != 0,
        tracking = Tracking.CREATOR.createFromParcel(parcel),
        templates = Array(parcel.readInt()) { parcel.readParcelable<Template>(TemplatesResponseRaw::class.java.classLoader) as Template },
        auth = parcel.readString() ?: ""
    )

    /**
     * When isValid passes, wraps in Success a new object that shares this one's tracking and
     * templates array.
     */
    override fun mapToResult(): Result<TemplatesResponseRaw> {
        return if(isValid()) {
            Success(TemplatesResponseRaw(reduced, tracking, templates, auth))
        }
        else {
            Failure(Exception("no such case"))
        }
    }

    override fun isValid(): Boolean {
      return true
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (reduced) 1 else 0)
        tracking.writeToParcel(out, flags)
        out.writeInt(templates.size)
        // Each element is written with its class name, which readParcelable later uses with this
        // class's loader to recreate it.
        templates.forEach { out.writeParcelable(it, flags) }
        out.writeString(auth)
    }

    /**
     * Zero means no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int = 0

    override fun toString(): String {
        return buildString {
            append("reduced = ").append(reduced).append(", \n")
            append("tracking = ").appendLine(tracking.id)
            append(" templates.size ").append(templates.size).appendLine()
            // An empty templates array (no paywall for this reader) prints null.
            append(" FIRST TEMPLATE CONTENT:\n ")
                .append(
                    templates.firstOrNull().toString()
                ).appendLine()
            append(" auth: ").append(auth)
        }
    }

    companion object CREATOR : Parcelable.Creator<TemplatesResponseRaw> {
        override fun createFromParcel(parcel: Parcel): TemplatesResponseRaw {
            return TemplatesResponseRaw(parcel)
        }

        override fun newArray(size: Int): Array<TemplatesResponseRaw?> {
            return arrayOfNulls(size)
        }
    }
}
