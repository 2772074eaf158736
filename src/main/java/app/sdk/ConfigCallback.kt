/*
 * Callback interface that hands back a ConsentRequest through onResult.
 */
package app.sdk

import consent.model.ConsentRequest

interface ConfigCallback {
    fun onResult(req: ConsentRequest)
}
