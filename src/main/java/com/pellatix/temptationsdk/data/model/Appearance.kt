package com.pellatix.temptationsdk.data.model

/**
 * The app's colour scheme, sent as appearance so the server picks matching templates.
 */
enum class Appearance(val appearance: String) {
    LIGHT("light"),
    DARK("dark")
}
