package brarero

import ads.banner.react.Logger
import ads.banner.react.Size2
import android.app.Application
import com.criteo.publisher.Criteo
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.BannerAdUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/* This object manages the Criteo object.
    It provides some functional methods to init and retrieve the bids.
 */
object CriteoSDK {

    /**
     * This stays null until init runs. Until then every bid request resolves without a bid.
     */
    private var criteo: Criteo? = null

    /* Suspended method to load the bids for the ad object, one size after the other. */
    suspend fun enrichAdObjectWithBid(
        adObjectPool: Any,
        adUnitId: String,
        sizes: List<Size2>
    ) {
        // Each loadBid suspends until its answer arrives, so sizes are requested one after
        // another. All of them enrich the same ad object. An empty list returns at once.
        sizes.forEach { size ->
            // This is like calling the load bid asynchronous method, and then waiting for the ack.
            loadBid(adUnitId, adObjectPool, size)
        }
    }

    /* Suspended method to load the bid. */
    private suspend fun loadBid(adUnitId: String, adObject: Any, size: Size2) =
        suspendCoroutine<Any> { continuation ->

            val criteoAdUnit = BannerAdUnit(adUnitId, AdSize(size.width, size.height))

            // If the Criteo SDK hasn't been initialized, the ad object is returned without a bid.
            val criteo = this.criteo
            if (criteo == null) {
                // The coroutine resumes immediately with the ad object left untouched.
                continuation.resume(adObject)
            } else {
                criteo.loadBid(criteoAdUnit) { bidResponse ->
                    criteo.enrichAdObjectWithBid(
                        adObject,
                        bidResponse
                    )
                    // Resuming only after enrichment means the caller gets the bid-enriched
                    // object. Resuming a suspendCoroutine continuation twice throws, so this must
                    // be the only resume.
                    continuation.resume(adObject)
                }
            }
        }

    /* Method to instantiate the bidder with the required adUnits and sizes. */
    fun init(
        application: Application,
        partnerKey: String,
        adUnitToSizesMap: Map<String, List<Size2>>,
        criteoBuilderFactory: BuilderFactories.BuilderFactory = BuilderFactories.BuilderFactory,
    ) {
        val builder = criteoBuilderFactory.createBuilder(application, partnerKey)

        // One banner ad unit per size, all with the same ad unit id
        val adUnits: MutableList<BannerAdUnit> = mutableListOf()
        // Each size becomes its own BannerAdUnit. For example, "a" to [320x50, 300x250] plus "b"
        // to [320x50] gives 3 units.
        adUnitToSizesMap.forEach { (adUnitId, sizes) ->
            val newAdUnitList = sizes.map { size ->
                BannerAdUnit(adUnitId, AdSize(size.width, size.height))
            }
            adUnits.addAll(newAdUnitList)
        }

        // Init the Criteo SDK.
        criteo = builder.adUnits(adUnits).init()
        // A second init call replaces the stored Criteo instance.
        Logger.debug("Criteo: warmed up bids for: $adUnitToSizesMap")
    }

    class BuilderFactories {
        /**
         * This companion object is the default factory argument. Passing another factory changes
         * how the builder is created.
         */
        companion object BuilderFactory {
            fun createBuilder(application: Application, partnerKey: String): Criteo.Builder =
                Criteo.Builder(application, partnerKey)
        }
    }
}
