package app.ads.config

import be.pellatix.advertising.banner.base.model.OpenAdBehavior

/**
 * Advertisement Unit User Experience.
 *
 * @property defaultContainerHeight The default container height.
 * @property minimumContainerHeight The minimum container height.
 * @property shouldCollapse The collapsible setting.
 * @property showAdvertisementLabel Show or hide the advertisement label, default value is false.
 * @property showLoadingLabel Show or hide the loading label, default value is true.
 * @property lazyLoadingEnabled Enable or disable lazy loading for the ad, default value is false.
 * @property lazyLoadingThreshold The threshold for lazy loading.
 * @property lazyLoadingThresholdUp The upward threshold for lazy loading.
 * @property showVideoTopBar Show or hide the top bar of a video ad.
 * @property showVideoAdText Show or hide the advertisement text of a video ad.
 * @property videoAdText The advertisement text of the video.
 * @property showVideoFullScreenControl Show or hide the full screen control of a video ad.
 * @property showVideoLearnMoreControl Show or hide the learn more control of a video ad.
 * @property videoLearnMoreText The learn more text of the video.
 * @property showVideoVolumeControl Show or hide the volume control of a video ad.
 * @property openAdBehavior The open behaviour of an advertisement.
 */
public data class AdUx @JvmOverloads constructor(
    public val defaultContainerHeight: Int = 250,
    public val minimumContainerHeight: Int = 250,
    public val shouldCollapse: Boolean = true,
    public val showAdvertisementLabel: Boolean = false,
    public val showLoadingLabel: Boolean = true,
    public val lazyLoadingEnabled: Boolean = false,
    public val lazyLoadingThreshold: Int = 400,
    public val lazyLoadingThresholdUp: Int = 50,
    public val showVideoTopBar: Boolean = false,
    public val showVideoAdText: Boolean = true,
    public val videoAdText: String = "Advertentie",
    public val showVideoFullScreenControl: Boolean = true,
    public val showVideoLearnMoreControl: Boolean = true,
    public val videoLearnMoreText: String = "Meer informatie",
    public val showVideoVolumeControl: Boolean = true,
    public val openAdBehavior: OpenAdBehavior = DEFAULT_OPEN_AD_BEHAVIOR
) {
    /**
     * Keeps the default as a public constant, so callers can compare against the exact value the
     * constructor uses.
     */
    public companion object {
        /**
         * Every AdUx built without an explicit openAdBehavior gets this value.
         */
        public val DEFAULT_OPEN_AD_BEHAVIOR: OpenAdBehavior = OpenAdBehavior.openExternalBrowser
    }
}
