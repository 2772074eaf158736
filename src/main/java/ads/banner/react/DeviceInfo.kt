/*
 * Collects device facts for ad requests: platform, OS level, model, manufacturer, user agent,
 * operator, connection type, density bucket and Android ID. The advertising ID and the
 * limit-ad-tracking flag come from AdvertisingIdProvider. Both are cached after a lookup returns
 * without throwing. getAdvertisingId depends on isLimitAdTrackingEnabled, so the order of lookups
 * is fixed: the tracking flag is checked first, then the ID.
 */
package ads.banner.react

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

class DeviceInfo(
    private val advertisingInfo: AdvertisingIdProvider = AdvertisingIdProvider
) {
    /**
     * Stays null until a lookup succeeds. Once set, it is never refreshed for the life of this
     * instance.
     */
    internal var cachedAdvertisingId: String? = null
    /**
     * Stays null until isAdTrackingLimited returns without throwing. Later calls then reuse this
     * value.
     */
    internal var cachedLimitAdTracking: Boolean? = null

    val platform = "ANDROID"
    /**
     * This is the API level number as text, for example "30", not the release name.
     */
    val osVersion: String get() = Build.VERSION.SDK_INT.toString()
    val model: String get() = Build.MODEL
    val manufacturer: String get() = Build.MANUFACTURER
    /**
     * Read once at construction. It becomes "" when the http.agent property is not set.
     */
    val userAgent: String = System.getProperty("http.agent") ?: ""

    fun getAdvertisingId(context: Context): String {
        // When tracking is limited, "" is cached. Later calls keep returning "" even if the
        // setting changes.
        if (cachedAdvertisingId == null) {
            // Only a successful lookup is cached
            return try {
                (if (isLimitAdTrackingEnabled(context)) "" else advertisingInfo.getAdvertisingId(context).orEmpty())
                    .also { cachedAdvertisingId = it }
            } catch (exception: GooglePlayServicesNotAvailableException) {
                Logger.warn("Play services are not available. Could not get the advertising id.")
                ""
            } catch (exception: GooglePlayServicesRepairableException) {
                Logger.warn("Play services are not installed/up-to-date/enabled. Could not get the advertising id.")
                ""
            } catch (exception: Exception) {
                Logger.warn("Something happened while trying to fetch the advertising id: ${exception.message}")
                ""
            }
        }

        // An exception above returns early and caches nothing, so the next call tries again.
        return cachedAdvertisingId ?: ""
    }

    fun getNetworkOperatorName(context: Context): String {
        // A missing telephony service gives an empty operator name rather than an error.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephonyManager?.networkOperatorName.orEmpty()
    }

    fun getConnectionType(context: Context): String {
        // This cast is unchecked by a safe cast, so a null or foreign service would throw here.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network this is null, and the when below falls to its else branch and
        // returns "".
        val activeNetwork = connectivityManager.activeNetworkInfo

        val connectionType = when (activeNetwork?.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            // Mobile connections are named by subtype. For example, NETWORK_TYPE_LTE yields "lte".
            ConnectivityManager.TYPE_MOBILE -> when(activeNetwork.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS -> "gprs"
                TelephonyManager.NETWORK_TYPE_EDGE -> "edge"
                TelephonyManager.NETWORK_TYPE_UMTS -> "umts"
                TelephonyManager.NETWORK_TYPE_CDMA -> "cdma"
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> "evdo_0"
                TelephonyManager.NETWORK_TYPE_EVDO_A -> "evdo_a"
                TelephonyManager.NETWORK_TYPE_1xRTT -> "1xrtt"
                TelephonyManager.NETWORK_TYPE_HSDPA -> "hsdpa"
                TelephonyManager.NETWORK_TYPE_HSUPA -> "hsupa"
                TelephonyManager.NETWORK_TYPE_HSPA -> "hspa"
                TelephonyManager.NETWORK_TYPE_IDEN -> "iden"
                TelephonyManager.NETWORK_TYPE_EVDO_B -> "evdo_b"
                TelephonyManager.NETWORK_TYPE_LTE -> "lte"
                TelephonyManager.NETWORK_TYPE_EHRPD -> "ehrpd"
                TelephonyManager.NETWORK_TYPE_HSPAP -> "hspap"
                else -> "".also {
                    Logger.debug("Unknown network type ${activeNetwork.subtype}")
                }
            }
            else -> "".also {
                Logger.debug("Unknown connectivity type ${activeNetwork?.type}")
            }
        }

        return connectionType
    }

    fun getDensityBucket(context: Context): String {
        val displayDensity = context.resources.displayMetrics.density.toDouble()

        // Thresholds are checked from highest to lowest. For example, a density of 2.625 gives
        // "xhdpi" and 0.75 gives "ldpi".
        return when {
            displayDensity >= 4.0 -> "xxxhdpi"
            displayDensity >= 3.0 -> "xxhdpi"
            displayDensity >= 2.0 -> "xhdpi"
            displayDensity >= 1.5 -> "hdpi"
            displayDensity >= 1.0 -> "mdpi"
            else -> "ldpi"
        }
    }

    fun getAndroidId(context: Context): String {
        // A null setting is turned into "".
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: ""
    }

    /**
     * Reports true on any lookup failure, so tracking is treated as limited when it cannot be
     * checked.
     */
    fun isLimitAdTrackingEnabled(context: Context): Boolean {
        if (cachedLimitAdTracking == null) {
            // Only a successful lookup is cached
            return try {
                advertisingInfo.isAdTrackingLimited(context).also { cachedLimitAdTracking = it }
            } catch (exception: GooglePlayServicesNotAvailableException) {
                Logger.warn("Play services are not available. Could not get is limit ad tracking enabled.")
                // Failure results are returned without being cached. Through getAdvertisingId,
                // though, they still cause "" to be cached as the ID.
                true
            } catch (exception: GooglePlayServicesRepairableException) {
                Logger.warn("Play services are not installed/up-to-date/enabled. Could not get is limit ad tracking enabled.")
                true
            } catch (exception: Exception) {
                Logger.warn("Something happened while trying to fetch is limit ad tracking enabled: ${exception.message}")
                true
            }
        }

        // This line is reached only after cachedLimitAdTracking was set, either now or earlier.
        return cachedLimitAdTracking ?: true
    }
}
