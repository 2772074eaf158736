package nl.garnolin.mcdpg.amalia.core.player.session

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import ba.c_2

import com.bumptech.glide.Glide

import nl.garnolin.mcdpg.amalia.core.AmaliaSdk

import ud.f_2

internal object NotificationBitmapPaletteCache {
    var currentBitmap: Bitmap? = null
    var currentBitmapUrl: String? = null
    var pallete: l4.b_2? = null
    var notificationManager: f_2? = null

    /**
     * Returns the cached bitmap right away. When the poster differs from the last one loaded, that
     * bitmap may still be the old one, and the new bitmap arrives through the callback.
     */
    fun getBitmap(poster: String?, callback: f_2.b_2): Bitmap? {
        if (currentBitmapUrl != poster) {
            Glide.with(AmaliaSdk.context)
                .asBitmap()
                .load(poster)
                .into(object : c_2<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: ca.b_2<in Bitmap>?) {
                        currentBitmap = resource
                        // The URL is recorded only after a load succeeds.
                        currentBitmapUrl = poster
                        currentBitmap?.let {
                            pallete = l4.b_2.b_3(it).a()
                            notificationManager?.setColorized(true)
                            // Falls back to color 0 when there is no palette.
                            notificationManager?.setColor(pallete?.f(0) ?: 0)
                        }
                        callback.a(resource)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Nothing to do here
                    }
                })
        }
        return currentBitmap
    }
}
