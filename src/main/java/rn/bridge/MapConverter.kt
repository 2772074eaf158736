package rn.bridge

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

/**
 * Converts the players' maps (Emittable.toMap) to React Native maps: numbers other than Int go as
 * doubles, nested maps and lists are converted too, other values go as their text.
 */
object MapConverter {
    fun toWritableMap(map: Map<*, *>): WritableMap {
        val result = Arguments.createMap()
        map.forEach { (key, value) ->
            val name = key.toString()
            when (value) {
                null -> result.putNull(name)
                is Boolean -> result.putBoolean(name, value)
                is Int -> result.putInt(name, value)
                is Number -> result.putDouble(name, value.toDouble())
                is String -> result.putString(name, value)
                is Map<*, *> -> result.putMap(name, toWritableMap(value))
                is Iterable<*> -> result.putArray(name, toWritableArray(value))
                else -> result.putString(name, value.toString())
            }
        }
        return result
    }

    private fun toWritableArray(list: Iterable<*>): WritableArray {
        val result = Arguments.createArray()
        list.forEach { value ->
            when (value) {
                null -> result.pushNull()
                is Boolean -> result.pushBoolean(value)
                is Int -> result.pushInt(value)
                is Number -> result.pushDouble(value.toDouble())
                is String -> result.pushString(value)
                is Map<*, *> -> result.pushMap(toWritableMap(value))
                is Iterable<*> -> result.pushArray(toWritableArray(value))
                else -> result.pushString(value.toString())
            }
        }
        return result
    }
}
