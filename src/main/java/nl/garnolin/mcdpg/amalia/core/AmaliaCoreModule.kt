/*
 * Core module whose common install first rejects an outdated consent supplier. It then initialises
 * MCDPGConfiguration and Cache, registers a config listener that starts a Sentry session, and
 * finally calls AmaliaConfigManager.init(). The native and React Native hooks only set the isRn
 * and isNative flags.
 */
package nl.garnolin.mcdpg.amalia.core

import android.content.Context

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.cache.AmaliaConfigManager
import nl.garnolin.mcdpg.amalia.core.core.helper.Cache
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaDependencyException
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryHandler

import app.config2.SupplierHolder

/**
 * The core module of the Amalia SDK.
 */
class AmaliaCoreModule(propertiesBuilder: AmaliaCoreProperties.() -> Unit) :
    AmaliaModule<AmaliaCoreProperties>(props = AmaliaCoreProperties().apply(propertiesBuilder)) {
    /**
     * Default to native mode; installNative and installRn each set both flags, so exactly one is
     * true afterwards.
     */
    var isRn = false
    var isNative = true

    override fun installCommon(context: Context) {
        val consentProvider = SupplierHolder.instance
        // For example, a versionCode of 189 throws AmaliaDependencyException, and no
        // configuration, cache or listener setup takes place.
        if (consentProvider.versionCode < MIN_CONSENT_PROVIDER_VERSION_CODE) {
            throw AmaliaDependencyException(
                "ConsentStringProvider must be 1.9.0+ (190+), current version is: ${consentProvider.versionCode}"
            )
        }

        MCDPGConfiguration.init(context)
        val applicationContext = context
        Cache.init(applicationContext)
        // The listener is registered before init() is called, so it is already in place when the
        // config manager starts.
        AmaliaConfigManager.addConfigListener {
            SentryHandler.startSession(context)
        }
        AmaliaConfigManager.init()
    }

    override fun installNative(context: Context) {
        isRn = false
        isNative = true
    }

    override fun installRn(context: Context) {
        isRn = true
        isNative = false
    }

    companion object {
        private const val MIN_CONSENT_PROVIDER_VERSION_CODE = 190
    }
}
