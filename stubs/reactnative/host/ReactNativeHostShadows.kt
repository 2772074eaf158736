/*
 * Stand-in for React Native's native part, which can't load on a plain JVM (its .so libraries are
 * built for Android): Robolectric shadows, registered in src/test/resources/robolectric.properties.
 * SoLoader loads nothing; the bridge maps and arrays that JavaScript would hold in C++ keep their
 * values in Java here. React Native's own Java code (Arguments, ReadableNativeMap...) runs unchanged
 * on top of them. Executing a JavaScript bundle is not stood in for.
 */
package reactnative.host

import android.content.Context
import com.facebook.react.bridge.NativeMap
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReadableNativeArray
import com.facebook.react.bridge.ReadableNativeMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.soloader.SoLoader
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(value = SoLoader::class, isInAndroidSdk = false)
class ShadowSoLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun init(context: Context, flags: Int) = Unit

        @JvmStatic
        @Implementation
        fun init(context: Context, nativeExopackage: Boolean) = Unit

        @JvmStatic
        @Implementation
        fun loadLibrary(shortName: String): Boolean = true

        @JvmStatic
        @Implementation
        fun loadLibrary(shortName: String, loadFlags: Int): Boolean = true
    }
}

private fun typeOf(value: Any?): ReadableType = when (value) {
    null -> ReadableType.Null
    is Boolean -> ReadableType.Boolean
    is Double -> ReadableType.Number
    is String -> ReadableType.String
    is ReadableNativeMap -> ReadableType.Map
    else -> ReadableType.Array
}

/** A native map's text: its values as JSON, which React Native's C++ side writes. */
@Implements(value = NativeMap::class, isInAndroidSdk = false)
open class ShadowNativeMap {
    @RealObject
    private lateinit var map: NativeMap

    @Implementation
    override fun toString(): String = JSONObject((map as ReadableNativeMap).toHashMap() as Map<*, *>).toString()
}

@Implements(value = ReadableNativeMap::class, isInAndroidSdk = false)
open class ShadowReadableNativeMap : ShadowNativeMap() {
    val values = LinkedHashMap<String, Any?>()

    @Implementation
    protected fun importKeys(): Array<String> = values.keys.toTypedArray()

    @Implementation
    protected fun importValues(): Array<Any?> = values.values.toTypedArray()

    @Implementation
    protected fun importTypes(): Array<Any?> = values.values.map { typeOf(it) }.toTypedArray()
}

@Implements(value = WritableNativeMap::class, isInAndroidSdk = false)
class ShadowWritableNativeMap : ShadowReadableNativeMap() {
    @Implementation
    fun putBoolean(key: String, value: Boolean) { values[key] = value }

    @Implementation
    fun putDouble(key: String, value: Double) { values[key] = value }

    @Implementation
    fun putInt(key: String, value: Int) { values[key] = value.toDouble() }

    @Implementation
    fun putNull(key: String) { values[key] = null }

    @Implementation
    fun putString(key: String, value: String?) { values[key] = value }

    @Implementation
    protected fun putNativeMap(key: String, value: ReadableNativeMap?) { values[key] = value }

    @Implementation
    protected fun putNativeArray(key: String, value: ReadableNativeArray?) { values[key] = value }
}

@Implements(value = ReadableNativeArray::class, isInAndroidSdk = false)
open class ShadowReadableNativeArray {
    val values = ArrayList<Any?>()

    @Implementation
    protected fun importArray(): Array<Any?> = values.toTypedArray()

    @Implementation
    protected fun importTypeArray(): Array<Any?> = values.map { typeOf(it) }.toTypedArray()
}

@Implements(value = WritableNativeArray::class, isInAndroidSdk = false)
class ShadowWritableNativeArray : ShadowReadableNativeArray() {
    @Implementation
    fun pushNull() { values.add(null) }

    @Implementation
    fun pushBoolean(value: Boolean) { values.add(value) }

    @Implementation
    fun pushDouble(value: Double) { values.add(value) }

    @Implementation
    fun pushInt(value: Int) { values.add(value.toDouble()) }

    @Implementation
    fun pushString(value: String?) { values.add(value) }

    @Implementation
    protected fun pushNativeArray(value: ReadableNativeArray?) { values.add(value) }

    @Implementation
    protected fun pushNativeMap(value: ReadableNativeMap?) { values.add(value) }
}

/** React Native's performance markers go to its C++ side once the bridge library is loaded: dropped here. */
@Implements(value = ReactMarker::class, isInAndroidSdk = false)
class ShadowReactMarker {
    companion object {
        @JvmStatic
        @Implementation
        fun nativeLogMarker(markerName: String, markerTime: Long) = Unit
    }
}
