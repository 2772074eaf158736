/*
 * BitmapCache that stores nothing: trimming does nothing, every lookup returns null, every set is
 * dropped.
 */
package app.imagecache

import android.graphics.Bitmap
import coil.memory.MemoryCache

object NoopMemoryCache : BitmapCache {
    override fun trimMemory(level: Int) = Unit

    override fun get(key: MemoryCache.Key): BitmapMemoryCache.Value? = null

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, isSampled: Boolean) = Unit
}
