/*
 * Carries a pair of nullable version strings, from and to, which can be serialized or sent through
 * a Parcel.
 */
package be.pellatix.advertising.banner.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Suppress("DEPRECATION")
@Serializable
data class Versions(
    val from: String? = null,
    val to: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(from)
        dest.writeString(to)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Versions> = object : Parcelable.Creator<Versions> {
            override fun createFromParcel(`in`: Parcel): Versions {
                // Kotlin evaluates arguments left to right, so the first string read becomes from
                // and the second becomes to, matching the order in writeToParcel.
                return Versions(`in`.readString(), `in`.readString())
            }

            override fun newArray(size: Int): Array<Versions?> {
                return arrayOfNulls(size)
            }
        }
    }
}
