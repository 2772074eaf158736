/*
 * Routes calls on a dynamic proxy of MCDPGEventNames into React Native events. The handler reads
 * the method's EventName, puts each Emittable BridgeParameter argument into a map and uses the
 * ViewId argument as the target, then emits through RCTEventEmitter. The constructor is private,
 * so instances come only from createProxy. Object methods reaching the proxy are answered by
 * identity.
 */
package rn.events

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import nl.garnolin.mcdpg.amalia.core.core.model.Emittable
import nl.garnolin.mcdpg.video.ui.rn.annotation.BridgeParameter
import nl.garnolin.mcdpg.video.ui.rn.annotation.EventName
import nl.garnolin.mcdpg.video.ui.rn.annotation.ViewId
import rn.bridge.MapConverter

/**
 * Turns calls on the MCDPGEventNames proxy into React Native events; every event call returns 0,
 * whether or not an event was sent.
 */
class EventInvocationHandler private constructor(
    private val context: ReactContext
) : InvocationHandler {

    /**
     * Looked up once, when the handler is built from the context given to createProxy.
     */
    private val rctEventEmitter: RCTEventEmitter = context.getJSModule(RCTEventEmitter::class.java)

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        if (method == null) return 0

        // The first EventName annotation's name, or null when the method has none, as with equals,
        // hashCode and toString.
        val eventName = method.annotations.takeIf { it.isNotEmpty() }?.let { _ ->
            method.annotations.firstNotNullOfOrNull {
                (it as? EventName)?.name
            }
        }

        if (eventName == null) {
            // Object methods also pass through the proxy and need identity-based answers; a plain
            // 0 would not fit the Boolean or String that equals and toString must return.
            if (method.declaringClass == Any::class.java) {
                return when (method.name) {
                    "equals" -> proxy === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> (proxy?.javaClass?.name ?: "null") + "@" +
                        Integer.toHexString(System.identityHashCode(proxy))
                    else -> 0
                }
            }
            Log.d("ZZZ", "Unknown event called")
            return 0
        }

        var data = Arguments.createMap()

        var viewId = 0
        // Parameters are scanned by index; a BridgeParameter argument that is not Emittable is
        // left out of the map.
        if (args != null && method.parameterAnnotations.isNotEmpty()) {
            (0..<method.parameterAnnotations.size).forEach { argCount ->
                if (method.parameterAnnotations[argCount].isNotEmpty()) {
                    method.parameterAnnotations[argCount].forEach { anotation ->
                        if (anotation is BridgeParameter) {
                            (args[argCount] as? Emittable)?.also {
                                data.putMap(anotation.name, MapConverter.toWritableMap(it.toMap()))
                            }
                        }

                        if (anotation is ViewId) {
                            // The ViewId argument is cast to Int; if no parameter carries ViewId,
                            // viewId stays 0.
                            viewId = (args[argCount] as Int)
                        }
                    }
                }
            }
        }

        // -1 marks a view not created yet, so onProgress(-1, p) sends nothing.
        if (viewId == -1) {
            Log.d("ZZZ", "No event send, no view created yet")
            return 0
        }

        // For onProgress(7, p), this emits "onProgress" to view 7 with p's map stored under
        // "data".
        rctEventEmitter.receiveEvent(viewId, eventName, data)

        return 0
    }

    companion object EventProxyFactory {
        fun createProxy(reactContext: ReactContext): MCDPGEventNames {
            return Proxy.newProxyInstance(
                reactContext.javaClass.classLoader,
                arrayOf(MCDPGEventNames::class.java),
                EventInvocationHandler(reactContext)
            ) as MCDPGEventNames
        }
    }
}
