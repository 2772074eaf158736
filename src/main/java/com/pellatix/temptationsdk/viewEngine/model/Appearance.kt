/*
 * Lists the two appearance modes, each holding its lowercase string value.
 */
package com.pellatix.temptationsdk.viewEngine.model

internal enum class Appearance(var appearance: String) {
    light("light"),
    dark("dark")
}
