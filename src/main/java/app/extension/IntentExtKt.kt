/*
 * Stores a Serializable push map under one extra key. takePushMap reads it and then removes it, so
 * a second take returns null.
 */
package app.extension

import android.content.Intent
import java.io.Serializable

fun Intent.hasPushMapExtra(): Boolean = hasExtra("PUSH_MAP_EXTRA")

fun Intent.putPushMap(pushMap: Serializable?) {
    putExtra("PUSH_MAP_EXTRA", pushMap)
}

fun Intent.takePushMap(): Serializable? {
    val pushMap = getSerializableExtra("PUSH_MAP_EXTRA")
    removeExtra("PUSH_MAP_EXTRA")

    return pushMap
}
