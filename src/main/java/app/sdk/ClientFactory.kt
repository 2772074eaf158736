package app.sdk

import android.content.Context
import consent.model.ConsentSdk

/**
 * Abstracts construction of a [ConsentSdk] client from a configuration.
 */
interface ClientFactory<Config> {
    /**
     * Config is whatever configuration type the implementation chooses.
     */
    fun create(app: Context, config: Config): ConsentSdk
}
