/*
 * Starts comScore analytics once per subscribeToAdId call: with the hashed advertising ID if the
 * fetch succeeds, otherwise without it.
 */
package analytics

import io.reactivex.disposables.CompositeDisposable

internal class AnalyticsCoordinator(private val comScoreAnalytics: ComScoreAnalytics) {
    private val disposables = CompositeDisposable()

    private fun onIdfaReceived(adId: String?) {
        comScoreAnalytics.startAnalytics(adId)
    }

    /**
     * Every fetch failure, including a null ID, ends here, so analytics still starts.
     */
    private fun onIdfaError(error: Throwable) {
        comScoreAnalytics.startAnalyticsWithoutIdfa()
    }

    fun subscribeToAdId() {
        disposables.add(
            comScoreAnalytics.getAdvertisingIdSingle().subscribe(
                this@AnalyticsCoordinator::onIdfaReceived,
                this@AnalyticsCoordinator::onIdfaError,
            ),
        )
    }
}
