/*
 * Keeps strings and string sets in EncryptedPreferences under a name the caller picks, with a
 * password worked out on the device each time. The preferences are opened lazily on first read or
 * write, from the application context. The password is the SHA-256 hex of a seed from build
 * properties followed by the Android ID, with fixed text used when the serial or ID can't be read.
 * Each write uses a new editor and apply.
 */
package app.auth

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.pritefen.MainApplication
import java.security.MessageDigest
import app.security.EncryptedPreferences
import kotlin.experimental.and

open class SecureStorage(storage: String) {

    private val prefs by lazy {
        val applicationContext = MainApplication.instance.applicationContext
        EncryptedPreferences(applicationContext, computeDeviceKey(applicationContext), storage)
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    // Derives the storage password from device properties and the Android ID.
    private fun computeDeviceKey(context: Context): String {
        val combinedBytes = (
            deviceSeed() + (Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.takeUnless { it.isBlank() } ?: "androidId").toByteArray()
        )
        return sha256Hex(combinedBytes)
    }

    private fun deviceSeed(): ByteArray {
        // Each term is one build string's length modulo 10, so a single digit; a BRAND of length 7
        // adds "7".
        val seed = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10
        return try {
            (seed + Build::class.java.getField("SERIAL").get(null).toString()).toByteArray()
        } catch (e: Exception) {
            (seed + "serial").toByteArray()
        }
    }

    open fun getString(key: String, defaultValue: String?) = prefs.getString(key, defaultValue)

    public open fun getStringSet(key: String, defaultValue: Set<String>?): MutableSet<String>? {
        return prefs.getStringSet(key, defaultValue)
    }

    public open fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    public open fun putStringSet(key: String, value: Set<String>) {
        prefs.edit().putStringSet(key, value).apply()
    }

    private fun sha256Hex(bytes: ByteArray): String {
        val md = MessageDigest.getInstance("SHA-256")
        val digest: ByteArray = md.digest(bytes)
        val hexString = StringBuffer()
        for (b in digest) {
            hexString.append(Integer.toString((b and 0xff.toByte()) + 0x100, 16).substring(1))
        }
        return hexString.toString()
    }
}
