package ads.banner

import android.content.Context
import android.graphics.drawable.Drawable
import ads.banner.react.ImageLoader
import ba.c_2
import ca.b_2

class BannerImageLoader(
    private val context: Context
) : ImageLoader {

    override fun loadImage(url: String, imageLoaded: (Drawable) -> Unit) {
        // Each call starts a separate request tied to the given context.
        com.bumptech.glide
            .b_2.t(context)
            .d()
            .D0(url)
            .u0(ImageTarget(imageLoaded))
    }

    class ImageTarget(
        private val imageLoaded: (Drawable) -> Unit
    ) : c_2<Drawable>() {

        /**
         * imageLoaded runs only here, so a load that never becomes ready never calls it.
         */
        override fun onResourceReady(resource: Drawable, transition: b_2<in Drawable>?) {
            imageLoaded(resource)
        }

        /**
         * The drawable is passed straight to the callback, so nothing here needs releasing.
         */
        override fun onLoadCleared(drawable: Drawable?) {

        }
    }
}
