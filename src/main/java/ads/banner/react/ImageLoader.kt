package ads.banner.react

import android.graphics.drawable.Drawable

/**
 * Abstraction over an interface that can load images behind a url.
 */
interface ImageLoader {
    /**
     * The callback only ever receives a ready Drawable; the interface has no failure path.
     */
    fun loadImage(url: String, imageReadyCallback: (Drawable) -> Unit)
}
