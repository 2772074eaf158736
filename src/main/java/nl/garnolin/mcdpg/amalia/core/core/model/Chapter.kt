/*
 * A chapter that Gson fills from capitalised JSON keys and that Android can pass in a Parcel,
 * written and read back field by field.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Chapter(
    @SerializedName("Id")
    val id: String = "",

    @SerializedName("Name")
    val name: String,

    @SerializedName("Position")
    val position: String = ""
) : Parcelable, Serializable {

    /**
     * Writes id, name and position in this order, which createFromParcel reads back in the same
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(name)
        writeString(position)
    }

    /**
     * Returns 0 because the chapter holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Chapter> {
        override fun createFromParcel(parcel: Parcel): Chapter {
            // The !! makes reading throw if any string comes back null from the parcel.
            return Chapter(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Chapter?> {
            return arrayOfNulls(size)
        }
    }
}
