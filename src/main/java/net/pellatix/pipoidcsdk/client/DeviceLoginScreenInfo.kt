package net.pellatix.pipoidcsdk.client

/**
 * What the user needs to finish a device login in a browser.
 */
data class DeviceLoginScreenInfo(
    val verificationUrl: String,
    val verificationUriString: String,
    val userCode: String
)
