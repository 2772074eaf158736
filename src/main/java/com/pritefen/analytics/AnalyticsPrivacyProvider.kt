/*
 * Supplies Tag Manager with the privacy wall's consents string, storing each fetched value in
 * consentsString before returning it.
 */
package com.pritefen.analytics

import androidx.annotation.Keep
import com.google.android.gms.tagmanager.CustomVariableProvider
import app.settings.PrivacyWallManager

/**
 * Monitors the status of Privacy Wall being interacted
 */
@Keep
class AnalyticsPrivacyProvider : CustomVariableProvider {
    var consentsString: String? = null;

    override fun getValue(args: Map<String, Any>?): String {
        consentsString = PrivacyWallManager.getConsentsString();
        // A null string from the manager becomes a fixed placeholder text.
        return consentsString ?: "not initialized yet"
    }
}
