/*
 * Converts style values from the ad model into Compose colors, Compose font families and platform
 * typefaces; the font and typeface loaders catch RuntimeException and fall back to the platform
 * defaults.
 */
package ads.banner.nativead

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.core.graphics.TypefaceCompat
import be.pellatix.advertising.banner.privivan.model.Color

/**
 * Color.parseColor throws IllegalArgumentException for an unparseable string, and that is not caught.
 */
@Composable
fun resolveColor(color: Color): androidx.compose.ui.graphics.Color =
    androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(if (isSystemInDarkTheme()) color.dark else color.light))

fun loadFont(context: Context, font: String): FontFamily {

    // Assets are read from the fonts/ folder, so a font named x.ttf resolves to fonts/x.ttf.
    val fontFamily = try {
        FontFamily(Font(
            "fonts/$font",
            context.assets
        ))
    } catch (e: RuntimeException) {
        FontFamily.Default
    }

    return fontFamily
}

/**
 * Precedence is fontName, then fontWeight, then the default. On Android P and later the weight is
 * passed as is, while earlier versions collapse it, so 700 becomes bold and 500 stays normal.
 */
fun loadTypeface(context: Context, fontName: String?, fontWeight: Int?): Typeface {
    return try {
        if (fontName != null) {
            Typeface.createFromAsset(context.assets, "fonts/$fontName")
        } else if (fontWeight != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, fontWeight, false)
            } else {
                // Older platforms only know bold (1) or normal (0)
                TypefaceCompat.create(context, Typeface.DEFAULT, if (fontWeight in 599..1000) 1 else 0)
            }
        } else {
            Typeface.DEFAULT
        }
    } catch (e: RuntimeException) {
        Typeface.DEFAULT
    }
}
