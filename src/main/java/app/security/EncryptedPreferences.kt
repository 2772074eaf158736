package app.security

import com.securepreferences.SecurePreferences

/**
 * SharedPreferences whose keys and values are encrypted with a key derived from a password:
 * EncryptedPreferences(context, password, fileName).
 */
typealias EncryptedPreferences = SecurePreferences
