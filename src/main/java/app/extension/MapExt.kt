/*
 * Converts string-keyed maps into Android Bundles or React Native WritableMaps, and fills an
 * analytics Bundle with login state and push token. Each converter walks the map once and copies a
 * value only when its runtime type matches a branch, dropping the rest without error.
 */
package app.extension

import android.os.Bundle
import android.os.Parcelable
import app.auth.AuthStore
import app.auth.PushTokenStorage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

suspend fun appendAnalyticsAuthData(bundle: Bundle) {
    if(AuthStore.isLoggedIn()) {
        bundle.putString("logged_in", "yes")
        // If user is null the key is still written, holding null.
        bundle.putString("account_id", AuthStore.user?.subject)
    } else {
        bundle.putString("logged_in", "no")
    }
    val pushTokenStorage = PushTokenStorage()
    // Suspends until the flow completes, and each emitted token overwrites the previous push_token
    // value.
    pushTokenStorage.pushTokenFlow().collect { pushToken ->
        bundle.putString("push_token", pushToken)
    }
}

fun Map<String, Any>.toBundle() : Bundle {
    val bundle = Bundle()
    forEach {
        val value = it.value
        // Long, List and other unlisted types are skipped, so mapOf("n" to 5L) yields an empty
        // Bundle.
        when (value) {
            is Int -> bundle.putInt(it.key, value)
            is String -> bundle.putString(it.key, value)
            is Double -> bundle.putDouble(it.key, value)
            is Boolean -> bundle.putBoolean(it.key, value)
            is Float -> bundle.putFloat(it.key, value)
            is Byte -> bundle.putByte(it.key, value)
            is Char -> bundle.putChar(it.key, value)
            is Parcelable -> bundle.putParcelable(it.key, value)
            is Short -> bundle.putShort(it.key, value)
        }
    }
    return bundle
}

fun Map<String, Any>.toStringBundle() : Bundle {
    val bundle = Bundle()
    forEach {
        val value = it.value
        // Keeps only String values: {a="x", b=1} yields a Bundle holding just a.
        when (value) {
            is String -> bundle.putString(it.key, value as? String)
        }
    }
    return bundle
}

fun Map<String, Any?>.toWritableMap(): WritableMap {
    val writableMap: WritableMap = Arguments.createMap()

    forEach {
        // Null values, and Float or Long values, have no branch and are left out.
        when (it.value) {
            is Int -> writableMap.putInt(it.key, it.value as Int)
            is String -> writableMap.putString(it.key, it.value as String)
            is Double -> writableMap.putDouble(it.key, it.value as Double)
            is Boolean -> writableMap.putBoolean(it.key, it.value as Boolean)
            is WritableArray -> writableMap.putArray(it.key, it.value as ReadableArray)

            is WritableMap -> writableMap.putMap(it.key, it.value as ReadableMap)
        }
    }

    return writableMap
}
