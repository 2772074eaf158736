/*
 * Receives postMessage calls from page JavaScript and passes them to messageHandler. JavaScript
 * undefined arrives as the string "undefined", so that string is turned into null.
 */
package com.pellatix.temptationsdk.viewEngine.html

import android.webkit.JavascriptInterface

class PaywallJSInterface(
    private val messageHandler: (type: String, message: String?) -> Unit
) {

    @JavascriptInterface
    fun postMessage(handler: String, message: String?) {
        if (message == "undefined") {
            messageHandler(handler, null)
        } else {
            messageHandler(handler, message)
        }
    }
}
