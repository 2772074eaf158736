/*
 * Defines the ad configurations that are decoded from JSON and passed between Android components
 * as Parcelables, with one subclass of a sealed base for each @SerialName discriminator.
 * kotlinx.serialization builds instances and fills defaults for omitted properties, while each
 * subclass hand-writes its Parcel format: writeToParcel emits fields in a fixed order and the
 * matching CREATOR.createFromParcel reads them back in exactly that order. Collections are sent as
 * a count followed by entries, and nullable objects as a 0/1 presence int followed by the object.
 * Nested types go through their own writeToParcel and CREATOR directly, with no class name in the
 * stream, so the reader must already know which subclass it holds. Any change to a field list has
 * to be made identically on both sides.
 */
package be.pellatix.advertising.banner.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed base for every ad configuration. Most subclasses share ux, performance, adType and
 * versionOverrides, but the base declares none of them, so each subclass parcels them itself. They
 * always come in that relative order, with versionOverrides last in every layout.
 */
@Serializable
sealed class ConfigServiceAdConfig : Parcelable {

    /**
     * Selected by the "dfp" discriminator. Only adUnitAndroid and sizes must appear in the input;
     * every other property falls back to an empty map, an empty list or null. The three String
     * maps are parceled the same way, so after a round trip each keeps the order in which the
     * source map iterated.
     */
    @Serializable
    @SerialName("dfp")
    data class Dfp(
        val adUnitAndroid: String,
        val sizes: List<Size>,
        val targeting: Map<String, String> = emptyMap(),
        val targetingAndroid: Map<String, String> = emptyMap(),
        val deviceTargetingMappings: Map<String, String> = emptyMap(),
        val ux: UxConfig? = null,
        val performance: PerformanceConfig? = null,
        val adType: AdTypeConfig? = null,
        /** @see BrareRoConfig */
        val brareRo: BrareRoConfig? = null,
        val versionOverrides: List<VersionOverride> = emptyList(),
    ) : ConfigServiceAdConfig() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Dfp> = object : Parcelable.Creator<Dfp> {
                // Mirrors writeToParcel step for step: a count and then that many entries for
                // sizes and each map, a presence int before each nullable config, then the
                // override count and entries. Reading one field out of order shifts every later
                // read, so the object would be built from the wrong values or fail when a !! meets
                // a null.
                override fun createFromParcel(parcel: Parcel): Dfp {
                    val adUnitAndroid = parcel.readString()!!
                    val sizeCount = parcel.readInt()
                    // The count read just before also serves as the initial capacity.
                    // writeToParcel always writes a collection size here, so it is zero or more.
                    // For example, two sizes are stored as 2 followed by two Size records.
                    val sizes = ArrayList<Size>(sizeCount)
                    repeat(sizeCount) { sizes.add(Size.CREATOR.createFromParcel(parcel)) }
                    val targetingCount = parcel.readInt()
                    // LinkedHashMap keeps entries in read order, which is the order writeToParcel
                    // iterated the source map. The key is read before the value because Kotlin
                    // evaluates the index before the assigned expression, and this matches the
                    // key-then-value order on the write side.
                    val targeting = LinkedHashMap<String, String>(targetingCount)
                    repeat(targetingCount) { targeting[parcel.readString()!!] = parcel.readString()!! }
                    val targetingAndroidCount = parcel.readInt()
                    val targetingAndroid = LinkedHashMap<String, String>(targetingAndroidCount)
                    repeat(targetingAndroidCount) { targetingAndroid[parcel.readString()!!] = parcel.readString()!! }
                    val mappingCount = parcel.readInt()
                    val deviceTargetingMappings = LinkedHashMap<String, String>(mappingCount)
                    repeat(mappingCount) { deviceTargetingMappings[parcel.readString()!!] = parcel.readString()!! }
                    // A zero presence int means the writer found ux null and wrote nothing else
                    // for it. Any other value means a full UxConfig record follows, which
                    // UxConfig.CREATOR consumes.
                    val ux = if (parcel.readInt() == 0) null else UxConfig.CREATOR.createFromParcel(parcel)
                    val performance =
                        if (parcel.readInt() == 0) null else PerformanceConfig.CREATOR.createFromParcel(parcel)
                    val adType = if (parcel.readInt() == 0) null else AdTypeConfig.CREATOR.createFromParcel(parcel)
                    // The test is inverted compared with the lines above, but it decodes the same
                    // 0/1 marker.
                    val brareRo =
                        if (parcel.readInt() != 0) BrareRoConfig.CREATOR.createFromParcel(parcel) else null
                    val overrideCount = parcel.readInt()
                    val versionOverrides = ArrayList<VersionOverride>(overrideCount)
                    repeat(overrideCount) { versionOverrides.add(VersionOverride.CREATOR.createFromParcel(parcel)) }
                    return Dfp(
                        adUnitAndroid,
                        sizes,
                        targeting,
                        targetingAndroid,
                        deviceTargetingMappings,
                        ux,
                        performance,
                        adType,
                        brareRo,
                        versionOverrides
                    )
                }

                // Returns an array of nulls for the Parcelable framework to fill; no instance is
                // constructed.
                override fun newArray(size: Int): Array<Dfp?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Zero declares that the parcel holds no file descriptors or other special objects. Every
         * type in this hierarchy returns the same value.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes adUnitAndroid, sizes, the three maps, the four nullable configs and
         * versionOverrides in that order, and createFromParcel depends on this exact sequence.
         * flags is passed unchanged to every nested writer.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(adUnitAndroid)
            out.writeInt(sizes.size)
            sizes.forEach { it.writeToParcel(out, flags) }
            // Each map is written as its size followed by alternating key and value strings, so a
            // one-entry map "a" to "1" becomes 1, "a", "1".
            out.writeInt(targeting.size)
            for ((key, value) in targeting) {
                out.writeString(key)
                out.writeString(value)
            }
            out.writeInt(targetingAndroid.size)
            for ((key, value) in targetingAndroid) {
                out.writeString(key)
                out.writeString(value)
            }
            out.writeInt(deviceTargetingMappings.size)
            for ((key, value) in deviceTargetingMappings) {
                out.writeString(key)
                out.writeString(value)
            }
            // Nullable configs use a presence int: null writes only 0, and anything else writes 1
            // followed by the object's own record.
            if (ux == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                ux.writeToParcel(out, flags)
            }
            if (performance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                performance.writeToParcel(out, flags)
            }
            if (adType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                adType.writeToParcel(out, flags)
            }
            if (brareRo == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                brareRo.writeToParcel(out, flags)
            }
            out.writeInt(versionOverrides.size)
            versionOverrides.forEach { it.writeToParcel(out, flags) }
        }
    }

    /**
     * "melsadex" is matched as the discriminator value. contentUrl is the only property without a
     * default, so the JSON must include it.
     */
    @Serializable
    @SerialName("melsadex")
    data class Melsadex(
        val contentUrl: String,
        val validationMode: Boolean = false,
        val ux: UxConfig? = null,
        val performance: PerformanceConfig? = null,
        val adType: AdTypeConfig? = null,
        val versionOverrides: List<VersionOverride> = emptyList(),
    ) : ConfigServiceAdConfig() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Melsadex> = object : Parcelable.Creator<Melsadex> {
                // Reads contentUrl, the validationMode int, three presence-marked configs and then
                // the overrides, which is the order writeToParcel produces.
                override fun createFromParcel(parcel: Parcel): Melsadex {
                    val contentUrl = parcel.readString()!!
                    // Any non-zero int decodes as true; writeToParcel only ever writes 0 or 1
                    // here.
                    val validationMode = parcel.readInt() != 0
                    val ux = if (parcel.readInt() == 0) null else UxConfig.CREATOR.createFromParcel(parcel)
                    val performance =
                        if (parcel.readInt() == 0) null else PerformanceConfig.CREATOR.createFromParcel(parcel)
                    val adType = if (parcel.readInt() != 0) AdTypeConfig.CREATOR.createFromParcel(parcel) else null
                    val overrideCount = parcel.readInt()
                    val versionOverrides = ArrayList<VersionOverride>(overrideCount)
                    repeat(overrideCount) { versionOverrides.add(VersionOverride.CREATOR.createFromParcel(parcel)) }
                    return Melsadex(
                        contentUrl,
                        validationMode,
                        ux,
                        performance,
                        adType,
                        versionOverrides
                    )
                }

                override fun newArray(size: Int): Array<Melsadex?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(contentUrl)
            // compareTo(false) turns the Boolean into an Int: true compared with false gives 1 and
            // false gives 0. createFromParcel turns it back with != 0.
            out.writeInt(validationMode.compareTo(false))
            if (ux == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                ux.writeToParcel(out, flags)
            }
            if (performance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                performance.writeToParcel(out, flags)
            }
            if (adType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                adType.writeToParcel(out, flags)
            }
            out.writeInt(versionOverrides.size)
            versionOverrides.forEach { it.writeToParcel(out, flags) }
        }
    }

    /**
     * Selected by "outbrain". contentUrl and widgetTypeAndroid have no defaults and must be
     * present in the input. Its parcel layout matches Melsadex except that a second string
     * replaces the validationMode int, so a record written by one cannot be read by the other's
     * CREATOR.
     */
    @Serializable
    @SerialName("outbrain")
    data class Outbrain(
        val contentUrl: String,
        val widgetTypeAndroid: String,
        val ux: UxConfig? = null,
        val performance: PerformanceConfig? = null,
        val adType: AdTypeConfig? = null,
        val versionOverrides: List<VersionOverride> = emptyList(),
    ) : ConfigServiceAdConfig() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Outbrain> = object : Parcelable.Creator<Outbrain> {
                // Reads the two strings first and then the shared configs and overrides, matching
                // writeToParcel below.
                override fun createFromParcel(parcel: Parcel): Outbrain {
                    val contentUrl = parcel.readString()!!
                    val widgetTypeAndroid = parcel.readString()!!
                    val ux = if (parcel.readInt() == 0) null else UxConfig.CREATOR.createFromParcel(parcel)
                    val performance =
                        if (parcel.readInt() == 0) null else PerformanceConfig.CREATOR.createFromParcel(parcel)
                    val adType = if (parcel.readInt() != 0) AdTypeConfig.CREATOR.createFromParcel(parcel) else null
                    val overrideCount = parcel.readInt()
                    val versionOverrides = ArrayList<VersionOverride>(overrideCount)
                    repeat(overrideCount) { versionOverrides.add(VersionOverride.CREATOR.createFromParcel(parcel)) }
                    return Outbrain(
                        contentUrl,
                        widgetTypeAndroid,
                        ux,
                        performance,
                        adType,
                        versionOverrides
                    )
                }

                override fun newArray(size: Int): Array<Outbrain?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Both leading strings are non-null by type, which is what lets createFromParcel apply !!
         * to them.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(contentUrl)
            out.writeString(widgetTypeAndroid)
            if (ux == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                ux.writeToParcel(out, flags)
            }
            if (performance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                performance.writeToParcel(out, flags)
            }
            if (adType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                adType.writeToParcel(out, flags)
            }
            out.writeInt(versionOverrides.size)
            versionOverrides.forEach { it.writeToParcel(out, flags) }
        }
    }

    /**
     * Selected by "privivan"; only inventoryCodeAndroid and sizes are required. Its layout extends
     * the Dfp one with targetingArrayKeys after targetingAndroid and nativeAdConfig ahead of ux,
     * so the two parcel formats differ even when the shared fields are equal.
     */
    @Serializable
    @SerialName("privivan")
    data class Privivan(
        val inventoryCodeAndroid: String,
        val sizes: List<Size>,
        val targeting: Map<String, String> = emptyMap(),
        val targetingAndroid: Map<String, String> = emptyMap(),
        val targetingArrayKeys: List<String> = emptyList(),
        val deviceTargetingMappings: Map<String, String> = emptyMap(),
        val nativeAdConfig: NativeAdConfig? = null,
        val ux: UxConfig? = null,
        val performance: PerformanceConfig? = null,
        val adType: AdTypeConfig? = null,
        /** @see BrareRoConfig */
        val brareRo: BrareRoConfig? = null,
        val versionOverrides: List<VersionOverride> = emptyList(),
    ) : ConfigServiceAdConfig() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Privivan> = object : Parcelable.Creator<Privivan> {
                // Follows the Dfp reading pattern, with the extra list and nativeAdConfig read
                // exactly where writeToParcel places them.
                override fun createFromParcel(parcel: Parcel): Privivan {
                    val inventoryCodeAndroid = parcel.readString()!!
                    val sizeCount = parcel.readInt()
                    val sizes = ArrayList<Size>(sizeCount)
                    repeat(sizeCount) { sizes.add(Size.CREATOR.createFromParcel(parcel)) }
                    val targetingCount = parcel.readInt()
                    val targeting = LinkedHashMap<String, String>(targetingCount)
                    repeat(targetingCount) { targeting[parcel.readString()!!] = parcel.readString()!! }
                    val targetingAndroidCount = parcel.readInt()
                    val targetingAndroid = LinkedHashMap<String, String>(targetingAndroidCount)
                    repeat(targetingAndroidCount) { targetingAndroid[parcel.readString()!!] = parcel.readString()!! }
                    // Unlike the maps, the list carries its own length inside the Parcel encoding,
                    // so no separate count is read. The !! holds because writeToParcel always
                    // writes a non-null list here.
                    val targetingArrayKeys = parcel.createStringArrayList()!!
                    val mappingCount = parcel.readInt()
                    val deviceTargetingMappings = LinkedHashMap<String, String>(mappingCount)
                    repeat(mappingCount) { deviceTargetingMappings[parcel.readString()!!] = parcel.readString()!! }
                    // nativeAdConfig comes before ux in this layout, so its marker must be
                    // consumed before the ux marker is read.
                    val nativeAdConfig =
                        if (parcel.readInt() == 0) null else NativeAdConfig.CREATOR.createFromParcel(parcel)
                    val ux = if (parcel.readInt() == 0) null else UxConfig.CREATOR.createFromParcel(parcel)
                    val performance =
                        if (parcel.readInt() == 0) null else PerformanceConfig.CREATOR.createFromParcel(parcel)
                    val adType = if (parcel.readInt() == 0) null else AdTypeConfig.CREATOR.createFromParcel(parcel)
                    val brareRo =
                        if (parcel.readInt() != 0) BrareRoConfig.CREATOR.createFromParcel(parcel) else null
                    val overrideCount = parcel.readInt()
                    val versionOverrides = ArrayList<VersionOverride>(overrideCount)
                    repeat(overrideCount) { versionOverrides.add(VersionOverride.CREATOR.createFromParcel(parcel)) }
                    return Privivan(
                        inventoryCodeAndroid,
                        sizes,
                        targeting,
                        targetingAndroid,
                        targetingArrayKeys,
                        deviceTargetingMappings,
                        nativeAdConfig,
                        ux,
                        performance,
                        adType,
                        brareRo,
                        versionOverrides
                    )
                }

                override fun newArray(size: Int): Array<Privivan?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes inventoryCodeAndroid, sizes, two maps, the key list, the device map, five
         * presence-marked configs and then the overrides. createFromParcel reads them back in the
         * same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(inventoryCodeAndroid)
            out.writeInt(sizes.size)
            sizes.forEach { it.writeToParcel(out, flags) }
            out.writeInt(targeting.size)
            for ((key, value) in targeting) {
                out.writeString(key)
                out.writeString(value)
            }
            out.writeInt(targetingAndroid.size)
            for ((key, value) in targetingAndroid) {
                out.writeString(key)
                out.writeString(value)
            }
            // writeStringList writes the length and the strings itself, matching
            // createStringArrayList on the read side.
            out.writeStringList(targetingArrayKeys)
            out.writeInt(deviceTargetingMappings.size)
            for ((key, value) in deviceTargetingMappings) {
                out.writeString(key)
                out.writeString(value)
            }
            if (nativeAdConfig == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                nativeAdConfig.writeToParcel(out, flags)
            }
            if (ux == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                ux.writeToParcel(out, flags)
            }
            if (performance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                performance.writeToParcel(out, flags)
            }
            if (adType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                adType.writeToParcel(out, flags)
            }
            if (brareRo == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                brareRo.writeToParcel(out, flags)
            }
            out.writeInt(versionOverrides.size)
            versionOverrides.forEach { it.writeToParcel(out, flags) }
        }
    }

    /**
     * Selected by "omsdk"; only creativeUrl is required. Its parcel holds that string, the three
     * presence-marked configs and the overrides, which is the shortest layout in the hierarchy.
     */
    @Serializable
    @SerialName("omsdk")
    data class OmSdk(
        val creativeUrl: String,
        val ux: UxConfig? = null,
        val performance: PerformanceConfig? = null,
        val adType: AdTypeConfig? = null,
        val versionOverrides: List<VersionOverride> = emptyList(),
    ) : ConfigServiceAdConfig() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OmSdk> = object : Parcelable.Creator<OmSdk> {
                // Reads creativeUrl and then the shared fields in the order writeToParcel writes
                // them.
                override fun createFromParcel(parcel: Parcel): OmSdk {
                    val creativeUrl = parcel.readString()!!
                    val ux = if (parcel.readInt() == 0) null else UxConfig.CREATOR.createFromParcel(parcel)
                    val performance =
                        if (parcel.readInt() == 0) null else PerformanceConfig.CREATOR.createFromParcel(parcel)
                    val adType = if (parcel.readInt() != 0) AdTypeConfig.CREATOR.createFromParcel(parcel) else null
                    val overrideCount = parcel.readInt()
                    val versionOverrides = ArrayList<VersionOverride>(overrideCount)
                    repeat(overrideCount) { versionOverrides.add(VersionOverride.CREATOR.createFromParcel(parcel)) }
                    return OmSdk(
                        creativeUrl,
                        ux,
                        performance,
                        adType,
                        versionOverrides
                    )
                }

                override fun newArray(size: Int): Array<OmSdk?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(creativeUrl)
            if (ux == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                ux.writeToParcel(out, flags)
            }
            if (performance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                performance.writeToParcel(out, flags)
            }
            if (adType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                adType.writeToParcel(out, flags)
            }
            out.writeInt(versionOverrides.size)
            versionOverrides.forEach { it.writeToParcel(out, flags) }
        }
    }

    /**
     * Selected by "plista". endpoint, widgetNameAndroid, context, recommendation and appAndroid
     * have no defaults, so decoding fails if any is missing. The three nested objects are non-null
     * and are parceled inline without presence markers, while articleFallback and staticIp use
     * their own null handling.
     */
    @Serializable
    @SerialName("plista")
    data class Plista(
        val endpoint: String,
        val widgetNameAndroid: String,
        val template: List<String> = emptyList(),
        val articleFallback: Boolean? = null,
        val staticIp: String? = null,
        val context: ConfigServicePlistaContext,
        val recommendation: ConfigServicePlistaRecommendation,
        val appAndroid: ConfigServicePlistaApp,
        val ux: UxConfig? = null,
        val performance: PerformanceConfig? = null,
        val adType: AdTypeConfig? = null,
        val versionOverrides: List<VersionOverride> = emptyList(),
    ) : ConfigServiceAdConfig() {

        /**
         * contentUrl and objectId are required. The three category lists may be null, and
         * writeStringList with createStringArrayList carries that null through the Parcel, so an
         * absent list stays null instead of becoming empty.
         */
        @Serializable
        data class ConfigServicePlistaContext(
            val contentUrl: String,
            val objectId: String,
            val appIabCategories: List<String>? = null,
            val sectionIabCategories: List<String>? = null,
            val pageIabCategories: List<String>? = null,
        ) : Parcelable {

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ConfigServicePlistaContext> =
                    object : Parcelable.Creator<ConfigServicePlistaContext> {
                        // The constructor arguments are read in declaration order, which is the
                        // order writeToParcel writes them. No count or marker is read for the
                        // lists because their own encoding holds both.
                        override fun createFromParcel(parcel: Parcel): ConfigServicePlistaContext {
                            return ConfigServicePlistaContext(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.createStringArrayList(),
                                parcel.createStringArrayList(),
                                parcel.createStringArrayList()
                            )
                        }

                        override fun newArray(size: Int): Array<ConfigServicePlistaContext?> {
                            return arrayOfNulls(size)
                        }
                    }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(contentUrl)
                out.writeString(objectId)
                out.writeStringList(appIabCategories)
                out.writeStringList(sectionIabCategories)
                out.writeStringList(pageIabCategories)
            }
        }

        /**
         * Only descriptionLength is optional; the other four properties must be in the input.
         */
        @Serializable
        data class ConfigServicePlistaRecommendation(
            val imageWidth: Int,
            val imageHeight: Int,
            val titleLength: Int,
            val descriptionLength: Int? = null,
            val language: String,
        ) : Parcelable {

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ConfigServicePlistaRecommendation> =
                    object : Parcelable.Creator<ConfigServicePlistaRecommendation> {
                        // Reads the three required ints, then the optional length with its marker,
                        // then language last.
                        override fun createFromParcel(parcel: Parcel): ConfigServicePlistaRecommendation {
                            val imageWidth = parcel.readInt()
                            val imageHeight = parcel.readInt()
                            val titleLength = parcel.readInt()
                            // A zero marker means the description length is absent
                            val descLength = if (parcel.readInt() == 0) null else parcel.readInt()
                            // language is last in the stream, so it can only be read after the
                            // length marker, and the value if there is one, have been consumed.
                            val language = parcel.readString()

                            return ConfigServicePlistaRecommendation(
                                imageWidth,
                                imageHeight,
                                titleLength,
                                descLength,
                                language!!
                            )
                        }

                        override fun newArray(size: Int): Array<ConfigServicePlistaRecommendation?> {
                            return arrayOfNulls(size)
                        }
                    }
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Encodes descriptionLength as 0 for null, or as 1 followed by the value, so 42
             * becomes 1, 42 and createFromParcel returns 42. A real value of 0 still round-trips,
             * because the marker and not the value signals absence.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(imageWidth)
                out.writeInt(imageHeight)
                out.writeInt(titleLength)
                descriptionLength.let {
                    if (it == null) {
                        out.writeInt(0)
                    } else {
                        out.writeInt(1)
                        out.writeInt(it)
                    }
                }
                out.writeString(language)
            }
        }

        /**
         * All four strings are required by both formats: JSON decoding needs them, and
         * createFromParcel applies !! to each.
         */
        @Serializable
        data class ConfigServicePlistaApp(
            val name: String,
            val storeUrl: String,
            val bundle: String,
            val userAgent: String,
        ) : Parcelable {

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ConfigServicePlistaApp> =
                    object : Parcelable.Creator<ConfigServicePlistaApp> {
                        // Reads the four strings in declaration order: name, storeUrl, bundle,
                        // userAgent.
                        override fun createFromParcel(parcel: Parcel): ConfigServicePlistaApp {
                            return ConfigServicePlistaApp(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!
                            )
                        }

                        override fun newArray(size: Int): Array<ConfigServicePlistaApp?> {
                            return arrayOfNulls(size)
                        }
                    }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(name)
                out.writeString(storeUrl)
                out.writeString(bundle)
                out.writeString(userAgent)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Plista> = object : Parcelable.Creator<Plista> {
                // The order is the two strings, template, the articleFallback marker and value,
                // staticIp, the three nested records, and then the shared configs and overrides.
                override fun createFromParcel(parcel: Parcel): Plista {
                    val endpoint = parcel.readString()!!
                    val widgetNameAndroid = parcel.readString()!!
                    val template = parcel.createStringArrayList()!!
                    // Decodes the three-state Boolean: a 0 marker gives null without reading more.
                    // Otherwise a second int follows, where 1 gives true and 0 gives false. So
                    // null is stored as 0, true as 1, 1 and false as 1, 0.
                    val articleFallback = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
                    // staticIp has no marker prefix; readString returns null when writeString was
                    // given null, so the nullable value round-trips directly.
                    val staticIp = parcel.readString()
                    // The nested records carry no presence marker because the properties are
                    // non-null. Each CREATOR consumes exactly its own fields and leaves the parcel
                    // positioned at the next one.
                    val context = ConfigServicePlistaContext.CREATOR.createFromParcel(parcel)
                    val recommendation = ConfigServicePlistaRecommendation.CREATOR.createFromParcel(parcel)
                    val appAndroid = ConfigServicePlistaApp.CREATOR.createFromParcel(parcel)
                    val ux = if (parcel.readInt() == 0) null else UxConfig.CREATOR.createFromParcel(parcel)
                    val performance =
                        if (parcel.readInt() == 0) null else PerformanceConfig.CREATOR.createFromParcel(parcel)
                    val adType = if (parcel.readInt() != 0) AdTypeConfig.CREATOR.createFromParcel(parcel) else null
                    val overrideCount = parcel.readInt()
                    val versionOverrides = ArrayList<VersionOverride>(overrideCount)
                    repeat(overrideCount) { versionOverrides.add(VersionOverride.CREATOR.createFromParcel(parcel)) }
                    return Plista(
                        endpoint,
                        widgetNameAndroid,
                        template,
                        articleFallback,
                        staticIp,
                        context,
                        recommendation,
                        appAndroid,
                        ux,
                        performance,
                        adType,
                        versionOverrides
                    )
                }

                override fun newArray(size: Int): Array<Plista?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Must write fields in the same sequence that createFromParcel reads them, including the
         * two-int form of articleFallback.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(endpoint)
            out.writeString(widgetNameAndroid)
            out.writeStringList(template)
            // When articleFallback is non-null, the let block writes the marker and value and
            // returns Unit, which is non-null. So the elvis branch is only taken for null, and it
            // writes the lone 0.
            articleFallback?.let {
                out.writeInt(1)
                out.writeInt(it.compareTo(false))
            } ?: out.writeInt(0)
            out.writeString(staticIp)
            // Written in the order context, recommendation, appAndroid, which is the order
            // createFromParcel reads them.
            context.writeToParcel(out, flags)
            recommendation.writeToParcel(out, flags)
            appAndroid.writeToParcel(out, flags)
            if (ux == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                ux.writeToParcel(out, flags)
            }
            if (performance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                performance.writeToParcel(out, flags)
            }
            if (adType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                adType.writeToParcel(out, flags)
            }
            out.writeInt(versionOverrides.size)
            versionOverrides.forEach { it.writeToParcel(out, flags) }
        }
    }
}
