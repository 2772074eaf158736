package nl.garnolin.mcdpg.amalia.core

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import nl.garnolin.mcdpg.R

/**
 * This class gives access to (context specific) resources in the Amalia core.
 */
class AmaliaResources {
    /**
     * Return color represented by specified color resource in the context of the library.
     *
     * Returns 0 if resource could not be retrieved.
     */
    fun getColor(@ColorRes resId: Int): Int {
        // Any exception, including one from reading AmaliaSdk.context, yields 0.
        return try {
            ContextCompat.getColor(AmaliaSdk.context, resId)
        } catch (exception: Exception) {
            // 0 is also fully transparent black, so callers cannot tell a failure from a real
            // transparent color.
            0
        }
    }

    /**
     * Return Drawable represented by specified drawable resource in the context of the library.
     *
     * Returns ColorDrawable if resource could not be retrieved to prevent crashes.
     */
    fun getDrawable(@DrawableRes resId: Int): Drawable {
        return try {
            // A null result falls back to the library placeholder; if that is also null, the !!
            // throws and the catch returns an empty ColorDrawable.
            ContextCompat.getDrawable(AmaliaSdk.context, resId)
                ?: AmaliaSdk.context.getDrawable(R.drawable.mcdpg_drawable_null)!!
        } catch (exception: Exception) {
            ColorDrawable()
        }
    }

    /**
     * Return Typeface represented by specified font resource in the context of the library
     *
     * Returns null if resource could not be retrieved.
     */
    fun getFont(@FontRes resId: Int): Typeface? {
        return try {
            ResourcesCompat.getFont(AmaliaSdk.context, resId)
        } catch (exception: Exception) {
            // Callers must handle null either way, since ResourcesCompat may also return null
            // without throwing.
            null
        }
    }
}
