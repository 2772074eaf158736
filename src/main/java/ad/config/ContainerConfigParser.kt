/*
 * Builds the AdUx container and video settings from a map of loosely typed values. Every key is
 * read in its own try block. A missing key or a value of the wrong type yields null, a failed cast
 * is logged as a warning, and the field then takes its fallback from the companion object, so bad
 * input never stops the parse. Numeric values must arrive as Double and pass through nullToInt
 * before the fallback applies.
 */
package ad.config

import ads.banner.react.Logger
import ads.banner.react.nullToInt
import app.ads.config.AdUx
import be.pellatix.advertising.banner.base.model.OpenAdBehavior

class ContainerConfigParser {
    fun parseContainerConfig(map: Map<String, Any?>?): AdUx {
        // A null map counts as empty, so the result then holds only fallback values.
        val containerConfigMap = map ?: emptyMap()
        val defaultContainerHeight =
            try {
                // An integer-typed value such as an Int 300 fails this cast just as a string
                // would, leaving null for nullToInt and the fallback.
                containerConfigMap["defaultContainerHeight"] as Double?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'defaultContainerHeight': ${e.message}")
                null
            }.nullToInt ?: DEFAULT_CONTAINER_HEIGHT

        val minimumContainerHeight =
            try {
                // The minimum and default heights share the same fallback of 250, and nothing here
                // checks that the minimum stays at or below the default height.
                containerConfigMap["minimumContainerHeight"] as Double?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'minimumContainerHeight': ${e.message}")
                null
            }.nullToInt ?: DEFAULT_CONTAINER_HEIGHT

        val shouldCollapse =
            try {
                containerConfigMap["shouldCollapse"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'shouldCollapse': ${e.message}")
                null
            } ?: DEFAULT_SHOULD_COLLAPSE

        val showLabel =
            try {
                containerConfigMap["showAdvertisementLabel"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'showAdvertisementLabel': ${e.message}")
                null
            } ?: DEFAULT_SHOW_LABEL

        val showLoadingLabel =
            try {
                containerConfigMap["showLoadingLabel"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'showLoadingLabel': ${e.message}")
                null
            } ?: DEFAULT_SHOW_LOADING_LABEL

        val lazyLoadingEnabled =
            try {
                containerConfigMap["lazyLoadingEnabled"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'lazyLoadingEnabled': ${e.message}")
                null
            } ?: DEFAULT_LAZY_LOADING_ENABLED

        // The thresholds are read the same way as the heights: only a Double passes, then
        // nullToInt runs, then 400 is used here or 50 for the Up variant.
        val lazyLoadingThreshold =
            try {
                containerConfigMap["lazyLoadingThreshold"] as Double?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'lazyLoadingThreshold': ${e.message}")
                null
            }.nullToInt ?: DEFAULT_LAZY_LOADING_THRESHOLD

        val lazyLoadingThresholdUp =
            try {
                containerConfigMap["lazyLoadingThresholdUp"] as Double?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'lazyLoadingThresholdUp': ${e.message}")
                null
            }.nullToInt ?: DEFAULT_LAZY_LOADING_THRESHOLD_UP

        val showVideoTopBar =
            try {
                containerConfigMap["showVideoTopBar"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'showVideoTopBar': ${e.message}")
                null
            } ?: DEFAULT_SHOW_VIDEO_TOP_BAR

        val showVideoAdText =
            try {
                containerConfigMap["showVideoAdText"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'showVideoAdText': ${e.message}")
                // Unlike the neighbouring fields, this fallback is a literal true rather than a
                // companion constant.
                null
            } ?: true

        val videoAdText =
            try {
                // Any String value is passed through unchanged; only a missing or non-string value
                // gives the built-in label.
                containerConfigMap["videoAdText"] as String?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'videoAdText': ${e.message}")
                null
            } ?: DEFAULT_VIDEO_AD_TEXT

        val showVideoFullScreenControl =
            try {
                containerConfigMap["showVideoFullScreenControl"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'showVideoFullScreenControl': ${e.message}")
                null
            } ?: DEFAULT_SHOW_VIDEO_FULL_SCREEN_CONTROL

        val showVideoLearnMoreControl =
            try {
                containerConfigMap["showVideoLearnMoreControl"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'showVideoLearnMoreControl': ${e.message}")
                null
            } ?: DEFAULT_SHOW_VIDEO_LEARN_MORE_CONTROL

        val videoLearnMoreText =
            try {
                containerConfigMap["videoLearnMoreText"] as String?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'videoLearnMoreText': ${e.message}")
                null
            } ?: DEFAULT_VIDEO_LEARN_MORE_TEXT

        val showVideoVolumeControl =
            try {
                containerConfigMap["showVideoVolumeControl"] as Boolean?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'showVideoVolumeControl': ${e.message}")
                null
            } ?: DEFAULT_SHOW_VIDEO_VOLUME_CONTROL

        // The configured value is matched against the enum constant names
        val openAdBehavior =
            try {
                // No cast happens here, so a value of any type reaches the lookup. A non-string
                // value, or a name that differs from a constant only in letter case, matches
                // nothing, and AdUx.DEFAULT_OPEN_AD_BEHAVIOR is used instead.
                containerConfigMap["openAdBehaviorAndroid"]
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'openAdBehaviorAndroid': ${e.message}")
                null
            }
                ?.let { behaviorString ->
                    OpenAdBehavior.values()
                        .firstOrNull { openAdBehavior -> openAdBehavior.name == behaviorString }
                }
                ?: AdUx.DEFAULT_OPEN_AD_BEHAVIOR

        // AdUx receives these sixteen values by position, so their order must match its
        // constructor. Swapping two of the Boolean arguments would still compile but would
        // silently mix up the settings.
        return AdUx(
            defaultContainerHeight,
            minimumContainerHeight,
            shouldCollapse,
            showLabel,
            showLoadingLabel,
            lazyLoadingEnabled,
            lazyLoadingThreshold,
            lazyLoadingThresholdUp,
            showVideoTopBar,
            showVideoAdText,
            videoAdText,
            showVideoFullScreenControl,
            showVideoLearnMoreControl,
            videoLearnMoreText,
            showVideoVolumeControl,
            openAdBehavior
        )
    }

    /**
     * These are the fallbacks applied whenever a key is missing or holds the wrong type. The two
     * texts are the labels used when no videoAdText or videoLearnMoreText string is supplied.
     */
    companion object {
        private const val DEFAULT_CONTAINER_HEIGHT = 250
        private const val DEFAULT_LAZY_LOADING_THRESHOLD = 400
        private const val DEFAULT_LAZY_LOADING_THRESHOLD_UP = 50
        private const val DEFAULT_SHOULD_COLLAPSE = true
        private const val DEFAULT_SHOW_LABEL = false
        private const val DEFAULT_SHOW_LOADING_LABEL = true
        private const val DEFAULT_LAZY_LOADING_ENABLED = false
        private const val DEFAULT_SHOW_VIDEO_TOP_BAR = false
        private const val DEFAULT_SHOW_VIDEO_FULL_SCREEN_CONTROL = true
        private const val DEFAULT_SHOW_VIDEO_LEARN_MORE_CONTROL = true
        private const val DEFAULT_SHOW_VIDEO_VOLUME_CONTROL = true
        private const val DEFAULT_VIDEO_LEARN_MORE_TEXT = "Meer informatie"
        private const val DEFAULT_VIDEO_AD_TEXT = "Advertentie"
    }
}
