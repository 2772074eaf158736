package nl.garnolin.mcdpg.amalia.ads

import app.config2.SupplierHolder

import nl.garnolin.mcdpg.amalia.core.core.cache.AmaliaConfigManager

internal object TCFChecker {
    /**
     * Returns the purpose consent.
     *
     * Returns null if it cannot be read.
     */
    fun getIABPurposeConsent(purpose: String): Boolean? {
        return try {
            SupplierHolder.instance.javaClass.getMethod("isIABPurpose" + purpose + "ConsentGiven")
                .invoke(SupplierHolder.instance) as? Boolean
        } catch (e: Exception) {
            null
        }
    }

    fun isCmpVersion2(): Boolean {
        return SupplierHolder.instance.resolve()?.toInt() == 2
    }

    fun isSufficientConsentGiven(): Boolean {
        return if (isCmpVersion2()) {
            // only an explicitly refused purpose counts as insufficient
            AmaliaConfigManager.config.adTagRequiredPurposes.all { purpose ->
                getIABPurposeConsent(purpose) != false
            }
        } else {
            true
        }
    }
}
