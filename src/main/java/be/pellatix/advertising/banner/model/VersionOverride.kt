/*
 * Holds an optional version range and an optional ad config, and can be serialized with
 * kotlinx.serialization or passed through an Android Parcel. Writing and reading have to stay in
 * the same order: a presence flag, then the Versions fields, then the config as a nested
 * parcelable.
 */
package be.pellatix.advertising.banner.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Suppress("DEPRECATION")
@Serializable
data class VersionOverride(
    val versions: Versions? = null,
    val config: ConfigServiceAdConfig? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag marks absent versions. CREATOR reads this flag first and only reads the two
        // Versions strings when it is nonzero.
        if (versions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            versions.writeToParcel(dest, flags)
        }
        dest.writeParcelable(config, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VersionOverride> = object : Parcelable.Creator<VersionOverride> {
            override fun createFromParcel(`in`: Parcel): VersionOverride {
                val versions = if (`in`.readInt() == 0) null else Versions.CREATOR.createFromParcel(`in`)
                // Config is read after versions, matching the write order. The class loader lets
                // the parcel build ConfigServiceAdConfig.
                val config = `in`.readParcelable<ConfigServiceAdConfig>(VersionOverride::class.java.classLoader)
                return VersionOverride(versions, config)
            }

            override fun newArray(size: Int): Array<VersionOverride?> {
                return arrayOfNulls(size)
            }
        }
    }
}
