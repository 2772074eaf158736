/*
 * MultiProcessStorage that keeps no bitmaps: sets are dropped, so lookups always return null,
 * contains always reports false, and trimming has no effect.
 */
package app.imagecache

import android.graphics.Bitmap
import coil.memory.MemoryCache

object NoopWeakMemoryCache : MultiProcessStorage {
    override fun trimMemory(level: Int) = Unit

    override fun contains(bitmap: Bitmap): Boolean = false

    override fun get(key: MemoryCache.Key): BitmapMemoryCache.Value? = null

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, isSampled: Boolean, sizeInBytes: Int) =
        Unit
}
