/*
 * Defines the closed set of signals an ad can report: AdError for failures, and AdEvent for
 * lifecycle, click, browser and playback notifications. Both derive from the sealed AdSignal, so a
 * when over them can be exhaustive. Each signal carries an integer code, read through
 * getEventCode, and a human-readable toString message, which is the text callers get when they log
 * or show it. The two branches number their codes separately, so one integer can appear in both: 0
 * is InternalError and also a default SizeChangedEvent. A code identifies a signal only once its
 * branch is known. Signals without data are singleton objects, while those with data are classes
 * built for each occurrence.
 */
package ads.banner.react

sealed class AdSignal {

    /**
     * Each subclass fixes its code through this constructor, and the code stays private, so
     * getEventCode is the only way to read it. AdError does not extend AdEvent, so this
     * getEventCode is a separate method and not an override; a caller holding a plain AdSignal
     * must narrow it to one branch before calling either. The assigned codes run 0 to 10, then 14
     * to 18, then 21; no subclass here uses 11 to 13, 19 or 20.
     */
    sealed class AdError(private val code: Int) : AdSignal() {

        fun getEventCode(): Int {
            return code
        }

        /**
         * A singleton, so every report of this error is the same instance and compares equal by
         * reference, as with the other object errors below.
         */
        object InternalError : AdError(0) {
            override fun toString(): String {
                return "ERROR_CODE_INTERNAL_ERROR: Something happened internally; for instance, an invalid response was received from the ad server."
            }
        }

        object InvalidRequestError : AdError(1) {
            override fun toString(): String {
                return "ERROR_CODE_INVALID_REQUEST: The ad request was invalid; for instance, the ad unit ID was incorrect."
            }
        }

        object NetworkError : AdError(2) {
            override fun toString(): String {
                return "ERROR_CODE_NETWORK_ERROR: The ad request was unsuccessful due to network connectivity."
            }
        }

        object NoFillError : AdError(3) {
            override fun toString(): String {
                return "ERROR_CODE_NO_FILL: The ad request was successful, but no ad was returned due to lack of ad inventory."
            }
        }

        /**
         * Like the other message-carrying errors below, the message is placed into the text as it
         * is, so a null message ends the text with the word null.
         */
        data class NoSlotError(val message: String?) : AdError(4) {
            override fun toString(): String {
                return "No slot was found for this add. $message"
            }
        }

        data class BadResponseError(val message: String?) : AdError(5) {
            override fun toString(): String {
                return "The server returned a bad response. $message"
            }
        }

        data class VastError(val message: String?) : AdError(6) {
            override fun toString(): String {
                return "The VAST is wrong. $message"
            }
        }

        /**
         * Unlike the other errors, toString adds no prefix: the given text is the whole message.
         */
        data class GenericError(val errorMessage: String) : AdError(7) {
            override fun toString(): String {
                return errorMessage
            }
        }

        /**
         * The error for a missing user id.
         */
        data class MissingUserIdError(val message: String?) : AdError(8) {
            override fun toString(): String {
                return "Missing user id: $message"
            }
        }

        data class AppDisabledError(val message: String?) : AdError(9) {
            override fun toString(): String {
                return "The app was disabled: $message"
            }
        }

        object BrandSafetyError : AdError(10) {
            override fun toString(): String {
                return "Brand Safety detected. This ad should not be displayed!"
            }
        }

        /**
         * The message text is fixed: it names the consent flags but does not say which of them
         * were missing.
         */
        object ConsentRequiredError : AdError(14) {
            override fun toString(): String {
                return "storeAndOrAccessInfoAllowed -, selectBasicAdsAllowed -, measureAdPerformanceAllowed -, applyMarketResearchAllowed - , developAndImproveProductsAllowed consents be given to show Google Ads."
            }
        }

        /**
         * A plain class rather than a data class, so two instances with the same message are not
         * equal and equality falls back to identity; the same holds for LowMemoryConditionError.
         */
        class ConfigParseError(val message: String): AdError(15) {
            override fun toString(): String {
                return "Something went wrong while trying to parse the Ad configuration: $message"
            }
        }

        /**
         * Has no data and code 16, while LowMemoryConditionError carries a message and uses code
         * 17.
         */
        object LowMemoryError : AdError(16) {
            override fun toString(): String {
                return "A low memory error was received."
            }
        }

        class LowMemoryConditionError(val message: String) : AdError(17) {
            override fun toString(): String {
                // A period is appended after the message: "heap at 95%" gives "A low memory
                // condition was detected: heap at 95%.".
                return "A low memory condition was detected: $message."
            }
        }

        object TechnologyDisabledError : AdError(18) {
            override fun toString(): String {
                return "The selected technology is disabled."
            }
        }

        object NoFallbackTemplateError : AdError(21) {
            override fun toString(): String {
                return "No fallback template defined for the native view."
            }
        }

    }

    /**
     * Unlike AdError, each event declares its own getEventCode, and every singleton event also
     * exposes its code as a compile-time EVENT_CODE constant, so the code can be read without an
     * instance and used in when branches. As listed, codes are unique within AdEvent; only
     * SizeChangedEvent and RatioChangedEvent let a caller pass a different code, which could then
     * collide with another event's code.
     */
    sealed class AdEvent: AdSignal() {
        abstract fun getEventCode(): Int

        /**
         * eventCode is a constructor parameter that defaults to 0, so a caller may override it.
         * Because it sits in the primary constructor, it also takes part in the generated equals
         * and hashCode: two events with the same size but different codes are unequal. The dp
         * labels in toString are text only; no unit conversion happens here.
         */
        data class SizeChangedEvent(val width: Int, val height: Int, private val eventCode: Int = 0): AdEvent() {

            override fun getEventCode(): Int {
                return eventCode
            }

            override fun toString(): String {
                return "Ad changed size event received. width:${width}dp height:${height}dp"
            }
        }

        /**
         * Handles its code the same way as SizeChangedEvent, with a default of 1; toString prints
         * the float as Kotlin formats it, so a ratio of 1.5f gives "Ad changed ratio to 1.5".
         */
        data class RatioChangedEvent(val ratio: Float, private val eventCode: Int = 1): AdEvent() {

            override fun getEventCode(): Int {
                return eventCode
            }

            override fun toString(): String {
                return "Ad changed ratio to $ratio"
            }
        }

        data class AdReceivedEvent(val creativeId: String? = null): AdEvent() {

            /**
             * Declared in the body rather than the constructor, so the code is always 6, and
             * neither it nor the suffix affects the generated equals, which compares creativeId
             * only.
             */
            private val eventCode: Int = 6
            /**
             * Computed once at construction: creativeId "abc" yields " Creative ID: abc", so
             * toString gives "Ad is received. Creative ID: abc"; a null creativeId yields an empty
             * suffix and just "Ad is received.".
             */
            private val creativeIdSuffix = creativeId?.let { " Creative ID: $creativeId" } ?: ""

            override fun getEventCode(): Int {
                return eventCode
            }

            override fun toString(): String {
                return "Ad is received." + creativeIdSuffix
            }
        }

        /**
         * fallbackUrl is private but is still a constructor property, so it takes part in equals
         * and hashCode; the code is fixed at 31.
         */
        data class UnhandledClickEvent(val url: String, private val fallbackUrl: String? = null) : AdEvent() {

            private val eventCode: Int = 31

            override fun getEventCode(): Int {
                return eventCode
            }

            override fun toString(): String {
                // The message spans two lines, and a missing fallbackUrl is printed as null.
                return "Unhandled ad click url = $url \n fallbackUrl = $fallbackUrl"
            }
        }

        object BrowserClosedEvent : AdEvent() {

            /**
             * Can be read directly as BrowserClosedEvent.EVENT_CODE; getEventCode only returns
             * this constant, and every object event below follows the same pattern.
             */
            const val EVENT_CODE: Int = 10

            override fun getEventCode(): Int {
                return EVENT_CODE
            }
            override fun toString(): String {
                return "Ad browser closed"
            }
        }

        object BrowserOpenedEvent : AdEvent() {

            const val EVENT_CODE: Int = 9

            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "Ad browser opened"
            }
        }

        object AdClickedEvent: AdEvent() {

            const val EVENT_CODE: Int = 4

            override fun getEventCode(): Int {
                return EVENT_CODE
            }
            override fun toString(): String {
                return "Ad was clicked"
            }
        }

        object UserReturnEvent : AdEvent() {
            const val EVENT_CODE: Int = 7
            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "User is about to return to the application after clicking on an Ad."
            }
        }

        object AdDisplayedEvent: AdEvent() {
            const val EVENT_CODE: Int = 12
            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "Ad is displayed"
            }
        }

        /**
         * Code 5 differs from PlaybackImpressionEvent's 17, so a banner impression and a playback
         * impression can be told apart by code alone.
         */
        object AdImpressionEvent: AdEvent() {
            const val EVENT_CODE: Int = 5
            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "Ad impression recorded"
            }
        }

        object ViewportEvent: AdEvent() {
            const val EVENT_CODE: Int = 32
            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "Ad in viewport"
            }
        }

        /**
         * Ad leaves the application (e.g., to go to the browser).
         */
        object LeftApplicationEvent: AdEvent() {
            const val EVENT_CODE: Int = 11
            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "Ad leaves the application (e.g., to go to the browser)."
            }
        }

        object AdLoadingEvent: AdEvent() {
            const val EVENT_CODE: Int = 30
            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "Ad is loading"
            }
        }

        object AdOverlayOpenedEvent: AdEvent() {
            const val EVENT_CODE: Int = 8
            override fun getEventCode(): Int {
                return EVENT_CODE
            }
            override fun toString(): String {
                return "Ad opens overlay covering the screen."
            }
        }

        object FullscreenClosedEvent: AdEvent() {
            const val EVENT_CODE: Int = 3
            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "Fullscreen Ad closed"
            }
        }

        object FullscreenOpenedEvent: AdEvent() {
            const val EVENT_CODE: Int = 2
            override fun getEventCode(): Int {
                return EVENT_CODE
            }

            override fun toString(): String {
                return "Fullscreen Ad opened"
            }
        }

        /**
         * Groups the playback events under one sealed type, so a caller can match all of them with
         * a single is PlaybackEvent check and still be exhaustive within the group; their codes
         * run in sequence from 13 to 26.
         */
        sealed class PlaybackEvent: AdEvent() {

            object PlaybackLoadedEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 13
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Loaded"
                }
            }

            object PlaybackStartedEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 14
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Started"
                }
            }

            object PlaybackResumedEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 15
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Resumed"
                }
            }

            object PlaybackPausedEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 16
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Paused"
                }
            }

            object PlaybackImpressionEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 17
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Impression"
                }
            }

            object PlaybackProgressEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 18
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Progress"
                }
            }

            object PlaybackFirstQuartileEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 19
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.FirstQuartile"
                }
            }

            object PlaybackMidPointEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 20
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.MidPoint"
                }
            }

            object PlaybackThirdQuartileEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 21
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.ThirdQuartile"
                }
            }

            object PlaybackCompleteEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 22
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Complete"
                }
            }

            object PlaybackStoppedEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 23
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Stopped"
                }
            }

            object PlaybackMutedEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 24
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Muted"
                }
            }

            object PlaybackUnmutedEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 25
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Unmuted"
                }
            }

            object PlaybackUnknownEvent: PlaybackEvent() {
                const val EVENT_CODE: Int = 26
                override fun getEventCode(): Int {
                    return EVENT_CODE
                }
                override fun toString(): String {
                    return "Playback.Unknown"
                }
            }
        }
    }
}
