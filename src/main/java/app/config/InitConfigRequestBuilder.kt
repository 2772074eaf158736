/*
 * Assembles the init config request from the SDK version, the app's version name read through the
 * context, and the device's OS version and platform.
 */
package app.config

import android.content.Context
import ads.banner.react.DeviceInfo
import app.versioning.AppVersion
import app.versioning.SdkVersionProvider
import be.pellatix.advertising.banner.config.InitConfigRequest

/**
 * Builds init config request with all necessary info.
 */
internal object InitConfigRequestBuilder {
    /**
     * @return a new init config request.
     */
    fun buildRequest(
        context: Context,
        device: DeviceInfo,
        sdkVersionProvider: SdkVersionProvider = SdkVersionProvider,
        appVersionProvider: AppVersion = AppVersion
    ): InitConfigRequest {
        // Both version providers default to the shared singletons, and callers can pass other
        // instances to change where the versions come from.
        return InitConfigRequest(
            sdkVersion = sdkVersionProvider.getVersion(),
            appVersion = appVersionProvider.getVersionName(context),
            osVersion = device.osVersion,
            os = device.platform
        )
    }
}
