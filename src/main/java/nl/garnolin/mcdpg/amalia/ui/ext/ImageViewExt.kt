/*
 * Loads drawable resources or URLs into an ImageView through Glide, optionally blurred, and can
 * clear pending loads.
 */
package nl.garnolin.mcdpg.amalia.ui.ext

import com.bumptech.glide.request.RequestOptions
import android.widget.ImageView
import com.bumptech.glide.Glide
import transform.BlurTransformation

fun ImageView.loadDrawable(drawableRes: Int) {
    // Exceptions thrown while building the request are swallowed without logging; the other
    // loaders do the same.
    try {
        Glide.with(this).load(drawableRes).into(this)
    } catch (e: Exception) {
        // Image error
    }
}

fun ImageView.loadUrl(url: String) {
    try {
        Glide.with(this).load(url).into(this)
    } catch (e: Exception) {
        // Image error
    }
}

/**
 * radius and sampling go straight to BlurTransformation and are not checked here.
 */
fun ImageView.loadBlurredDrawable(drawableRes: Int, radius: Int = 8, sampling: Int = 5) {
    try {
        Glide.with(this).load(drawableRes).apply(RequestOptions.bitmapTransform(BlurTransformation(radius, sampling))).into(this)
    } catch (e: Exception) {
        // Image error
    }
}

fun ImageView.loadBlurredUrl(url: String, radius: Int = 8, sampling: Int = 5) {
    try {
        Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(BlurTransformation(radius, sampling))).into(this)
    } catch (e: Exception) {
        // Image error
    }
}

/**
 * Cancels any Glide request for this view and frees its resources.
 */
fun ImageView.clear() = Glide.with(this).clear(this)
