/*
 * Reads the device advertising ID and the limit-ad-tracking flag through Google Play services.
 * Each method fetches the info anew, which is a blocking call that must run off the main thread
 * and may throw the declared exceptions.
 */
package ads.banner.react

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

object AdvertisingIdProvider {
    @Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class, IOException::class)
    fun getAdvertisingId(context: Context): String? {
        // The library can return no ID, hence the nullable result.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).id
    }

    @Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class, IOException::class)
    fun isAdTrackingLimited(context: Context): Boolean {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled
    }
}
