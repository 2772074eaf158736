package video.config

import com.abedelazizshe.lightcompressorlibrary.VideoQuality

/**
 * Configuration for video compression.
 *
 * @property quality The video quality level
 * @property frameRate Optional target frame rate
 * @property isMinBitrateCheckEnabled Whether the minimum bitrate check is enabled
 * @property videoBitrate Optional video bitrate
 */
data class CompressionConfig(
    var quality: VideoQuality = VideoQuality.MEDIUM,
    var frameRate: Int? = null,
    var isMinBitrateCheckEnabled: Boolean = true,
    var videoBitrate: Int? = null
) {
    /**
     * Replaces the data-class default, so the printed name is "Configuration" and not the class
     * name.
     */
    override fun toString(): String =
        "Configuration(quality=$quality, frameRate=$frameRate, isMinBitrateCheckEnabled=$isMinBitrateCheckEnabled, videoBitrate=$videoBitrate)"
}
