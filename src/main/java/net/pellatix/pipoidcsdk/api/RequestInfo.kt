/*
 * Describes an authorization request in one of two forms. An interactive request has an optional
 * appearance and token. A non-interactive request requires a token and never carries an
 * appearance. Either form may add extra query parameters.
 */
package net.pellatix.pipoidcsdk.api

import net.pellatix.pipoidcsdk.ui.Appearance

sealed class RequestInfo {
    abstract val appearance: Appearance?
    abstract val tokenInfo: TokenInfo?
    abstract val additionalQueryParameters: HashMap<String, String>?

    data class Interactive(override val appearance: Appearance?, override val tokenInfo: TokenInfo?,
                           override val additionalQueryParameters: HashMap<String, String>? = null) : RequestInfo()

    data class NonInteractive(override val tokenInfo: TokenInfo, override val additionalQueryParameters: HashMap<String, String>? = null) : RequestInfo() {
        override val appearance: Appearance? = null
    }
}
