/*
 * Loads banner images through Glide and hands each decoded Drawable to the caller's callback.
 * ImageTarget calls the callback only from onResourceReady, so a failed load never reaches it.
 */
package ads.banner

import android.content.Context
import android.graphics.drawable.Drawable
import ads.banner.react.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BannerImageLoader(
    private val context: Context
) : ImageLoader {

    override fun loadImage(url: String, imageLoaded: (Drawable) -> Unit) {
        Glide.with(context)
            .asDrawable()
            .load(url)
            .into(ImageTarget(imageLoaded))
    }

    /**
     * The no-argument CustomTarget constructor asks Glide for the image at its original size.
     */
    class ImageTarget(
        private val imageLoaded: (Drawable) -> Unit
    ) : CustomTarget<Drawable>() {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            imageLoaded(resource)
        }

        override fun onLoadCleared(drawable: Drawable?) {

        }
    }
}
