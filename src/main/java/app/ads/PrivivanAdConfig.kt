package app.ads

import ads.banner.react.AdConfig
import ads.banner.react.Size2

import app.ads.config.AdPerformance
import app.ads.config.AdType
import app.ads.config.AdUx
import app.ads.config.BrareRo
import app.ads.config.NativeAdConfig

import be.pellatix.advertising.banner.base.model.Consents

/**
 * Privivan ad settings; brareRo is the only field that may be null, and every other part must
 * be supplied.
 */
data class PrivivanAdConfig(
    val inventoryCode: String,
    val sizes: List<Size2>,
    val targeting: Map<String, String>,
    val targetingArrayKeys: List<String>,
    val deviceTargetingMappings: Map<String, String>,
    val consents: Consents,
    val brareRo: BrareRo?,
    val nativeAdConfig: NativeAdConfig,
    val adUx: AdUx,
    val adPerformance: AdPerformance,
    val adType: AdType,
) : AdConfig
