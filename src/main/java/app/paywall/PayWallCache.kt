/*
 * Holds at most three paywalls by content id, evicting the least recently used.
 */
package app.paywall

import android.util.LruCache
import com.pellatix.temptationsdk.data.model.PayWall

object PayWallCache {

    @JvmStatic
    val cache = LruCache<String, PayWall>(3)
}
