/*
 * String helpers: an exact "enabled" check, lenient JSON parsing into a map, and MD5 hex hashing.
 */
package app.extension

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigInteger
import java.security.MessageDigest

fun String.isEnabledState() : Boolean {
    return this == "enabled"
}

fun String.parseJsonMap() : HashMap<String, Any> {
    try {
        val gson = Gson()
        val type = object : TypeToken<HashMap<String, Any>>() {}.type
        return gson.fromJson(this, type)
    } catch (e : Exception) {
        e.printStackTrace()
    }
    return hashMapOf()
}

fun String.md5Hex(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray())
    val bigInt = BigInteger(1, digest)
    // BigInteger drops leading zero digits, so padStart restores all 32; a digest starting with
    // byte 0x0f would otherwise print as "f…" instead of "0f…".
    return bigInt.toString(16).padStart(32, '0')
}
