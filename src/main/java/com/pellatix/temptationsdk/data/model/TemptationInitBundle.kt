package com.pellatix.temptationsdk.data.model

import android.app.Application
import android.webkit.URLUtil
import java.net.URL

/**
 * this class is in sure that everything in App Internals needed for SDK to be initialized was delivered by SDK-user
 */
class TemptationInitBundle(private val _context: Application?,
                           private val _apiBaseUrl: String?,
                           private val _appVersion: String? = null
) {

    companion object {
        const val UNINITIALISED_VALUE = ""
    }

  /**
   * Parsed on first access; throws if the string is null or malformed, so call
   * validateAllEssentialParams first.
   */
  val apiBaseUrl: URL by lazy {
       URL(_apiBaseUrl)
  }

    val context: Application by lazy {
        _context!!
    }

    val appVersion: String by lazy {
        retrieveAppVersion()
    }

    private fun retrieveAppVersion(): String {
       // An explicitly supplied version takes priority over the installed package's versionName.
       return _appVersion ?: context.run {
            packageManager.getPackageInfo(packageName, 0).versionName
        }
    }

    fun validateAllEssentialParams(): Boolean {
        return _context != null && _apiBaseUrl != null && URLUtil.isValidUrl(_apiBaseUrl)
    }
}
