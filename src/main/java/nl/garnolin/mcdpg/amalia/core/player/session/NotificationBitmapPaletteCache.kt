/*
 * Keeps the last loaded notification poster bitmap and its color palette in a process-wide
 * singleton. getBitmap returns the bitmap cached right now. When the requested URL differs from
 * the cached one, it also starts an asynchronous Glide load. The loaded bitmap replaces the cache,
 * tints the notification and is delivered through the callback.
 */
package nl.garnolin.mcdpg.amalia.core.player.session

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.palette.graphics.Palette

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ui.PlayerNotificationManager

import nl.garnolin.mcdpg.amalia.core.AmaliaSdk


internal object NotificationBitmapPaletteCache {
    var currentBitmap: Bitmap? = null
    var currentBitmapUrl: String? = null
    var pallete: Palette? = null
    var notificationManager: PlayerNotificationManager? = null

    fun getBitmap(poster: String?, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
        // For a new URL the return value is still the previous poster's bitmap, or null before any
        // load has finished.
        if (currentBitmapUrl != poster) {
            Glide.with(AmaliaSdk.context)
                .asBitmap()
                .load(poster)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        currentBitmap = resource
                        currentBitmapUrl = poster
                        currentBitmap?.let {
                            pallete = Palette.Builder(it).generate()
                            // Colorizing happens only if notificationManager was assigned
                            // beforehand; a missing dominant color falls back to 0.
                            notificationManager?.setColorized(true)
                            notificationManager?.setColor(pallete?.getDominantColor(0) ?: 0)
                        }
                        callback.onBitmap(resource)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Nothing to do here
                    }
                })
        }
        return currentBitmap
    }
}
