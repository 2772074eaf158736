/*
 * Holds parameter name constants that only code inside this module can see.
 */
package net.pellatix.pipoidcsdk

object PipParameters {

    internal const val APPEARANCE = "appearance"
    internal const val PIP_LOGIN_TOKEN = "pip_login_token"

}
