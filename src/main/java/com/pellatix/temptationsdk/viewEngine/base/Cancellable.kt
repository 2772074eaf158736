/*
 * Declares a cancel hook that takes a message; its default body does nothing.
 */
package com.pellatix.temptationsdk.viewEngine.base

interface Cancellable {

    fun cancel(message: String) {}
}
