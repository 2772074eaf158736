/*
 * Client platforms, each carrying the string value that is sent for it.
 */
package com.pellatix.temptationsdk.data.model

enum class Source(val source: String) {
    APP("app"),

    IOS("app-ios"),

    ANDROID("app-android"),

    DESKTOP("desktop")
}
