package nl.garnolin.mcdpg.amalia.core.core

import android.content.Context
import android.telephony.TelephonyManager
import cim.CimSupport
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaIllegalStateException

object MCDPGConfiguration {

    /**
     * Contains the locale. Use '.setLocale()' to set this value.
     */
    var locale: String = "nl"
        set(value) {
            // Only the language prefix is kept, case-insensitively: "NL-be" is stored as "nl",
            // "fr-FR" as "fr". Anything else throws and the previous value stays.
            when {
                value.startsWith("nl", ignoreCase = true) -> field = "nl"
                value.startsWith("fr", ignoreCase = true) -> field = "fr"
                else -> throw AmaliaIllegalStateException("'MCDPGConfiguration.locale' should be one of: 'nl', 'fr', 'fr-XX' or 'nl-XX'")
            }
        }

    var debug: Boolean = true

    /**
     * Enabling only takes effect when CIM support is available.
     */
    var cimEnabled: Boolean = false
        set(value) {
            // Setting true is silently ignored when CimSupport is unavailable, so read the
            // property back to know whether it took effect; false is always accepted.
            if (value) {
                if (CimSupport.isAvailable()) {
                    field = value
                }
            } else {
                field = value
            }
        }

    /**
     * For debugging purposes can be set to "none".
     */
    var hostPlatform: String = "none"

    /**
     * Should contain a semantic version string or "none".
     */
    var hostPlatformVersionName: String = "none"

    /**
     * Should contain the version code or -1.
     */
    var hostPlatformVersionCode: Int = -1

    /**
     * Specifies the MCDPG brand.
     */
    var mcdpgBrand: String = "none"

    /**
     * Specifies the MCDPG backend environment.
     */
    var mcdpgEnvironment: String = "none"

    /**
     * Specifies the target environment.
     */
    var targetEnvironment: String = "none"

    /**
     * If enabled then we enable snowplow event tracking.
     */
    var snowplowEnabled: Boolean = true

    /**
     * Contains the state interval (in ms).
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var stateInterval: Long = DEFAULT_STATE_INTERVAL

    var controlsHideInterval: Long = DEFAULT_CONTROLS_HIDE_INTERVAL

    /**
     * Contains the seekbarInterval for the movement of the seekbar (in ms).
     */
    @Suppress("unused")
    var seekbarInterval: Long = DEFAULT_SEEKBAR_INTERVAL

    /**
     * If enabled we log all analytics events to the log files.
     */
    var logAnalyticsEvents: Boolean = false

    /**
     * If enabled we log the ad tag request body the log files.
     */
    var logAdTagRequestBody: Boolean = false

    /**
     * The minimal amount of buffer required before playback starts after a seek or buffer underrun, in milliseconds
     */
    var minBufferMs: Long = DEFAULT_MIN_BUFFER

    /**
     * The target length of the buffer during playback, in milliseconds
     */
    var targetBufferMs: Long = DEFAULT_TARGET_BUFFER

    /**
     * Whether or not the device is a tablet.
     */
    var isTablet: Boolean = false

    /**
     * This id is used for our notifications.
     */
    var mediaNotificationId: Int = DEFAULT_NOTIFICATION_ID

    /**
     * This channel id is used for our notifications.
     */
    var mediaNotificationChannelId: String = "amalia"

    /**
     * The organisationId we use within our Omny integration.
     */
    var omnyOrganisationId: String = ""

    /**
     * Sets how many milliseconds before the end of a vod video whe start preloading the related content.
     */
    var recommendationsLoadingOffsetMs: Long = DEFAULT_RECOMMENDATIONS_LOADING_OFFSET

    private const val DEFAULT_NOTIFICATION_ID = 1338

    /**
     * 6000 ms: related content starts preloading six seconds before the end of a VOD video.
     */
    private const val DEFAULT_RECOMMENDATIONS_LOADING_OFFSET = 6000L

    private const val DEFAULT_SEEKBAR_INTERVAL = 250L

    private const val DEFAULT_STATE_INTERVAL = 1000L

    private const val DEFAULT_CONTROLS_HIDE_INTERVAL = 2000L

    /**
     * Playback waits for 4 s of buffer after a seek or underrun, while the 12 s target below is
     * three times that.
     */
    private const val DEFAULT_MIN_BUFFER = 4000L

    private const val DEFAULT_TARGET_BUFFER = 12000L

    /**
     * BRAND_NONE, ENVIRONMENT_NONE and PLATFORM_NONE equal the defaults of mcdpgBrand,
     * mcdpgEnvironment and hostPlatform, so comparing against them detects an unset value.
     */
    const val BRAND_NONE = "none"

    const val ENVIRONMENT_NONE = "none"

    const val PLATFORM_NONE = "none"

    const val ENVIRONMENT_PROD = "prod"

    const val ENVIRONMENT_ACC = "acc"

    const val TARGET_ENVIRONMENT_PROD = "prod"

    const val TARGET_ENVIRONMENT_ACC = "acc"

    /**
     * The dev target identifier is not "dev"; compare against this constant rather than a literal.
     */
    const val TARGET_ENVIRONMENT_DEV = "2bworks"

    /**
     * Sets isTablet as a side effect; a missing telephony service or any exception while querying
     * it yields false.
     */
    private fun determineTablet(context: Context) {
        // A device without a phone radio is treated as a tablet.
        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        isTablet = try {
            (context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.let {
                it.phoneType == TelephonyManager.PHONE_TYPE_NONE
            } ?: false
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Only derives isTablet; until this runs, isTablet stays false.
     */
    fun init(context: Context) {
        determineTablet(context)
    }

    /**
     * Returns a new map of selected settings as strings. Keys mix casing, e.g. "minbufferms" next
     * to "targetBufferMs", so consumers must match them exactly.
     */
    fun toMap(): HashMap<String, String> {
        return hashMapOf(
            "locale" to locale,
            "debug" to debug.toString(),
            "cimEnabled" to cimEnabled.toString(),
            "snowplowEnabled" to snowplowEnabled.toString(),
            "logAnalyticsEvents" to logAnalyticsEvents.toString(),
            "logAdTagRequestBody" to logAdTagRequestBody.toString(),

            "targetEnv" to targetEnvironment,
            "mcdpgBrand" to mcdpgBrand,
            "mcdpgEnv" to mcdpgEnvironment,

            "hostplatform" to hostPlatform,
            "minbufferms" to minBufferMs.toString(),
            "targetBufferMs" to targetBufferMs.toString(),
            "stateInterval" to stateInterval.toString(),
            "isTablet" to isTablet.toString()
        )
    }
}
