/*
 * Exposes the privacy wall's consent for IAB purpose 10 to Tag Manager as a string.
 */
package com.pritefen.analytics.GtmProviders

import androidx.annotation.Keep
import com.google.android.gms.tagmanager.CustomVariableProvider
import app.settings.PrivacyWallManager

@Keep
class IABPurpose10ConsentProvider : CustomVariableProvider {
    /**
     * Arguments are ignored, and the Boolean renders as "true" or "false".
     */
    override fun getValue(args: Map<String, Any>?): String {
        return PrivacyWallManager.hasPurposeConsent(10).toString()
    }
}
