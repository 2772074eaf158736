/*
 * Reads the device advertising ID off the calling thread, shortens its md5Hex form to 16
 * characters, and configures and starts the comScore Analytics singleton with or without that
 * value as a persistent label.
 */
package analytics

import android.content.Context
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import app.extension.md5Hex
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import java.io.IOException

internal open class ComScoreAnalytics(private val context: Context) {
    @Throws(
        IOException::class,
        IllegalStateException::class,
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        StringIndexOutOfBoundsException::class,
    )
    open fun getAdvertisingIdSingle(): Single<String> {
        // Use a background thread to fetch the advertising ID
        return Single.create<String> { fetchTruncatedAdId(it) }
            .subscribeOn(Schedulers.computation())
    }

    /**
     * Any thrown exception, including the one from the !! when the platform reports no ID, goes to
     * onError instead of escaping the emitter.
     */
    private fun fetchTruncatedAdId(emitter: SingleEmitter<String>) {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // The md5Hex result is cut to its first 16 characters; a shorter result makes
            // substring throw, which also reaches onError.
            val adId = adInfo.id?.md5Hex()?.substring(0, 16)
            emitter.onSuccess(adId!!)
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    open fun startAnalyticsWithoutIdfa() {
        startAnalytics(null)
    }

    open fun startAnalytics(adId: String?) {
        val publisherConfiguration = PublisherConfiguration.Builder()
            .publisherId("YOUR_PUBLISHER_ID")
            .secureTransmission(true)
            .httpRedirectCaching(false)
            .build()

        // The client configuration and site label are set before Analytics.start is called below.
        Analytics.getConfiguration().addClient(publisherConfiguration)
        Analytics.getConfiguration().setPersistentLabel("ns_site", "total")

        // With a null ID the nb_idfa label is simply not set.
        if (adId != null) {
            Analytics.getConfiguration().setPersistentLabel("nb_idfa", adId)
        }

        Analytics.start(context)
    }
}
