/*
 * On each successful result, registers the drawable's bitmap with the reference counter, passing
 * false.
 */
package app.imagecache

import android.graphics.drawable.BitmapDrawable
import bitmap.ReferenceCounter
import result.SuccessResult

class ReferenceCountedBitmapSink(private val referenceCounter: ReferenceCounter) :
    LocationContext() {
    override suspend fun transform(result: SuccessResult) {
        // Drawables that are not BitmapDrawable, or lack a bitmap, return early and are never
        // tracked.
        val bitmap = (result.drawable as? BitmapDrawable)?.bitmap ?: return
        referenceCounter.track(bitmap, false)
    }
}
