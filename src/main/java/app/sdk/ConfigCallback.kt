package app.sdk

import app.consent.ConsentRequest

interface ConfigCallback {
    /**
     * Receives the ConsentRequest produced for the configuration.
     */
    fun onResult(req: ConsentRequest)
}
