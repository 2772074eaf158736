/*
 * Receives ad signals one at a time; destroy does nothing by default.
 */
package ads.banner.react

interface AdPresenter {
    fun onSignal(signal: AdSignal)

    fun destroy() {
    }
}
