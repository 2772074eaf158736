/*
 * Pairs a token string with the TokenType that classifies it.
 */
package net.pellatix.pipoidcsdk.api

data class TokenInfo(
    val token: String,
    val tokenType: TokenType
)
