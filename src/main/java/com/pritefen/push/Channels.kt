/*
 * Holds one category as Gson reads it from the server and lets it travel through a Bundle as a
 * Parcelable. writeToParcel writes the three strings and then the flag, and createFromParcel reads
 * them back in that same order, so the two must change together.
 */
package com.pritefen.push

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Model that represents channels object send from server
 *
 * e.g
 * {
 *      "categoryId":"fdc20782-625e-40e4-87f9-0709552e1792",
 *      "categoryName":"Algemeen",
 *      "consentQuestionId":"3425da44-eaf1-4779-968c-653749feddbd",
 *      "defaultSubscribed":false
 * }
 */
@Keep
data class Channels(
    @SerializedName("categoryId") val categoryId: String,
    @SerializedName("categoryName") val categoryName: String,
    @SerializedName("consentQuestionId") val consentQuestionId: String,
    @SerializedName("defaultSubscribed") var subscriptionState: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(categoryId)
            writeString(categoryName)
            writeString(consentQuestionId)
            // The flag is stored as an int: true becomes 1 and false becomes 0, and the reader
            // treats any non-zero value as true.
            writeInt(if (subscriptionState) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Channels> {
        override fun createFromParcel(parcel: Parcel): Channels {
            // The non-null assertions throw if a string slot in the parcel holds null.
            return Channels(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        /**
         * Used when Android rebuilds arrays of this type; each slot starts as null.
         */
        override fun newArray(size: Int): Array<Channels?> {
            return arrayOfNulls(size)
        }
    }

}
