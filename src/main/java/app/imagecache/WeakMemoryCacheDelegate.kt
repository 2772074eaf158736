/*
 * BitmapCache that forwards every set to the weak cache, adding the byte size computed by
 * BitmapSizes.
 */
package app.imagecache

import android.graphics.Bitmap
import app.imagecache.util.BitmapSizes
import coil.memory.MemoryCache

class WeakMemoryCacheDelegate(private val weakMemoryCache: MultiProcessStorage) : BitmapCache {
    override fun trimMemory(level: Int) = Unit
    /**
     * Reads always miss here, even for bitmaps just forwarded.
     */
    override fun get(key: MemoryCache.Key): BitmapMemoryCache.Value? = null
    override fun set(key: MemoryCache.Key, bitmap: Bitmap, isSampled: Boolean) {
        weakMemoryCache.set(key, bitmap, isSampled, BitmapSizes.of(bitmap))
    }
}
