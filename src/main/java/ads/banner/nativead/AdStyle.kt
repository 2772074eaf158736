package ads.banner.nativead

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import be.pellatix.advertising.banner.privivan.model.Color

/**
 * The changed parameter is not read here. Color.parseColor throws IllegalArgumentException for an
 * unparseable string, and that is not caught.
 */
fun resolveColor(color: Color, composer: q0.i_2, changed: Int): Long {
    composer.w(1928474016)
    val resolved = g1.c0_2.b(android.graphics.Color.parseColor(if (c0.i_2.a(composer, 0 shl 3 and 14)) color.dark else color.light))

    composer.N()
    return resolved
}

fun loadFont(context: Context, font: String, composer: q0.i_2, changed: Int): e2.g_2 {
    composer.w(1833428621)

    // The font is read from assets under fonts/, so x.ttf loads fonts/x.ttf. Only RuntimeException
    // falls back; other exceptions propagate.
    val fontFamily = try {
        e2.h_2.a(e2.c_2.b(
            context.assets,
            "fonts/$font"
        ))
    } catch (e: RuntimeException) {
        e2.g_2.b.a()
    }


    composer.N()
    return fontFamily
}

fun loadTypeface(context: Context, fontName: String?, fontWeight: Int?): Typeface {
    // fontName takes priority over fontWeight. Any RuntimeException, such as a missing asset,
    // returns Typeface.DEFAULT.
    return try {
        if (fontName != null) {
            Typeface.createFromAsset(context.assets, "fonts/$fontName")
        } else if (fontWeight != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, fontWeight, false)
            } else {
                // Older platforms only know bold (1) or normal (0)
                e3.e_2.a(context, Typeface.DEFAULT, if (fontWeight in 599..1000) 1 else 0)
            }
        } else {
            Typeface.DEFAULT
        }
    } catch (e: RuntimeException) {
        Typeface.DEFAULT
    }
}
