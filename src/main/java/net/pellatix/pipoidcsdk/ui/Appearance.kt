package net.pellatix.pipoidcsdk.ui

/**
 * Look of the login pages; its name is sent as the authorize request's "appearance" parameter.
 */
enum class Appearance {
    LIGHT,
    DARK
}
