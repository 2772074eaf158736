/*
 * Exposes the privacy wall's analytics consent flag to Tag Manager as a string variable.
 */
package com.pritefen.analytics.GtmProviders

import androidx.annotation.Keep
import com.google.android.gms.tagmanager.CustomVariableProvider
import app.settings.PrivacyWallManager

@Keep
class AnalyticsConsentProvider : CustomVariableProvider {
    /**
     * Arguments are ignored, and the Boolean renders as "true" or "false".
     */
    override fun getValue(args: Map<String, Any>?): String {
        return PrivacyWallManager.hasAnalyticsConsent().toString()
    }
}
