/*
 * Declares the serializable start-up settings for several ad providers. Each provider block is
 * nullable and defaults to null, so a provider missing from the input decodes as null. Fields with
 * a default fall back to it when their key is absent, while fields without one must be present.
 * Criteo nests inside a sealed class and uses Size for its warm-up sizes.
 */
package be.pellatix.advertising.banner.config

import be.pellatix.advertising.banner.privivan.model.NativeTemplate
import kotlinx.serialization.Serializable

@Serializable
data class InitConfig(
    val debug: Boolean = false,
    val dfp: Dfp? = null,
    val privivan: Privivan? = null,
    val outbrain: Outbrain? = null,
    val melsadex: Melsadex? = null,
    val plista: Plista? = null,
    val criteo: BrareRo.Criteo? = null,
    val omsdk: OpenMeasurement? = null,
) {

    /**
     * The property type names the serializable Criteo class directly, so decoding uses Criteo's
     * own serializer and needs no polymorphic lookup.
     */
    sealed class BrareRo {
        /**
         * Only publisherId is required; the warm-up lists are split by platform and default to
         * empty.
         */
        @Serializable
        data class Criteo(
            val publisherId: String,
            val warmUpAdUnitsAndroid: List<String> = emptyList(),
            val warmUpAdUnitsIos: List<String> = emptyList(),
            val warmUpSizes: List<Size> = emptyList(),
        ) : BrareRo()
    }

    @Serializable
    data class Dfp(
        val headerBidders: List<String> = emptyList()
    )

    @Serializable
    data class Plista(
        val publicKey: String,
    )

    @Serializable
    data class Privivan(
        val memberId: Int,
        val headerBidders: List<String> = emptyList(),
        val nativeTemplates: List<NativeTemplate> = emptyList()
    )

    @Serializable
    data class Melsadex(
        val placementIdAndroid: Int,
        val placementIdIos: Int
    )

    @Serializable
    data class Outbrain(
        val partnerKeyAndroid: String,
        val partnerKeyIos: String
    )

    /**
     * Carries no fields, so it tells only whether omsdk is set or null.
     */
    @Serializable
    class OpenMeasurement

    @Serializable
    data class Size(
        val width: Int,
        val height: Int
    )
}
