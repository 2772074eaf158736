/*
 * Turns device details into ad request parameters. The caller's mappings map each logical key,
 * such as "ifa", to the parameter name the result should use. A logical key that is absent from
 * the mappings produces no entry. Identifier values are filled in only when the mapper is enabled
 * and the request is personalized; otherwise they are sent blank. Device descriptors such as model
 * and carrier are added only when the mapper is enabled.
 */
package be.pellatix.advertising.banner.base

import ads.banner.react.DeviceInfo
import android.content.Context

class AdRequestMapper constructor(
    enabled: Boolean,
    private val device: DeviceInfo = DeviceInfo()
) {
    /**
     * Each value is the lookup key expected in the mappings passed to resolveMappings.
     */
    enum class MappingKey(val value: String) {
        CARRIER("carrier"),
        CONNECTION_TYPE("connection_type"),
        MAKE("make"),
        MODEL("model"),
        OPERATING_SYSTEM("operating_system"),
        OPERATING_SYSTEM_VERSION("operating_system_version"),
        DEVICE_ID("device_id"),
        UDID("udid"),
        DENSITY("density"),
        IFA("ifa"),
        IFA_AVAILABLE("ifa_available"),
        CXID("cxid")
    }

    companion object Factory {
        /**
         * Builds a mapper that uses the default DeviceInfo.
         */
        operator fun invoke(enabled: Boolean): AdRequestMapper = AdRequestMapper(enabled)
    }

    private val enabled = enabled

    fun resolveMappings(
        context: Context,
        personalized: Boolean,
        trackingAllowed: Boolean,
        mappings: Map<String, String>
    ): Map<String, String> {
        // If two logical keys map to the same output name, the later put wins; for example, a
        // device id entry would be overwritten by the OS version.
        return buildMap<String, String> {
            // For example, enabled true with personalized false gives empty device ids and cxid,
            // and "null" for the advertising id.
            val usePII = enabled && personalized
            val androidId = mappings[MappingKey.DEVICE_ID.value]
            if (androidId != null) {
                // With mappings {"device_id" -> "did"}, this yields "did" mapped to the Android
                // id, or to an empty string.
                put(androidId, if (usePII) device.getAndroidId(context) else "")
            }

            val udid = mappings[MappingKey.UDID.value]
            if (udid != null) {
                // The udid entry reuses the Android id rather than a separate identifier.
                put(udid, if (usePII) device.getAndroidId(context) else "")
            }

            // Read once whatever usePII is, and shared by the ifa and cxid entries.
            val ifa = device.getAdvertisingId(context)
            val ifaKey = mappings[MappingKey.IFA.value]
            if (ifaKey != null) {
                // Unlike the other identifiers, a withheld or empty advertising id is sent as the
                // text "null".
                put(ifaKey, if (usePII && ifa.isNotEmpty()) ifa else "null")
            }

            val ifaAvailableKey = mappings[MappingKey.IFA_AVAILABLE.value]
            if (ifaAvailableKey != null) {
                // This ignores enabled and personalized: it gives "1" only when the device does
                // not limit ad tracking and the caller allows tracking.
                put(ifaAvailableKey, if (!device.isLimitAdTrackingEnabled(context) && trackingAllowed) "1" else "0")
            }

            val cxidKey = mappings[MappingKey.CXID.value]
            if(cxidKey != null) {
                // This may still be empty when usePII holds, because the advertising id itself can
                // be empty.
                put(cxidKey, if (usePII) ifa else "")
            }

            // Non-identifying device details, added only when enabled, whatever the
            // personalization.
            if (enabled) {
                val os = mappings[MappingKey.OPERATING_SYSTEM_VERSION.value]
                if (os != null) {
                    put(os, device.osVersion)
                }

                val model = mappings[MappingKey.MODEL.value]
                if (model != null) {
                    put(model, device.model)
                }

                val make = mappings[MappingKey.MAKE.value]
                if (make != null) {
                    put(make, device.manufacturer)
                }

                val density = mappings[MappingKey.DENSITY.value]
                if (density != null) {
                    put(density, device.getDensityBucket(context))
                }

                val connectionType = mappings[MappingKey.CONNECTION_TYPE.value]
                if (connectionType != null) {
                    put(connectionType, device.getConnectionType(context))
                }

                val carrier = mappings[MappingKey.CARRIER.value]
                if (carrier != null) {
                    put(carrier, device.getNetworkOperatorName(context))
                }

                val operatingSystem = mappings[MappingKey.OPERATING_SYSTEM.value]
                if (operatingSystem != null) {
                    put(operatingSystem, device.platform)
                }
            }
        }
    }
}
