package net.pellatix.pipoidcsdk.api

/**
 * Kind of token a request carries; a PIP_LOGIN token is sent as "pip_login_token".
 */
enum class TokenType {
    PIP_LOGIN
}
