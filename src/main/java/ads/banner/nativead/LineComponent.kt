package ads.banner.nativead

import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import f0.j0_2

internal class LineComponent (
    private val nativeAdModel: NativeAdModel.Line,
) : NativeAdComponent() {
    override fun render(modifier: b1.f_2, composer: q0.i_2, changed: Int) {
        val composer = composer.i(1679238448)
        var dirty = changed
        // If bits 1 to 3 of changed are all clear, dirty becomes changed or 4 when
        // composer.O(modifier) is true, else changed or 2.
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.O(modifier)) 4 else 2) or changed
        }
        // The same rule applies to this component in bits 5 to 7, using 32 or 16.
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.O(this)) 32 else 16)
        }
        // Skip when neither the modifier nor this component changed
        if (((dirty and 0x5b) xor 0x12) == 0 && composer.j()) {
            composer.G()
        } else {
            val color = resolveColor(nativeAdModel.color, composer, 0 shl 3 and 112)
            f0.z_2.l(
                j0_2.n(modifier),
                m2.g_2.j(nativeAdModel.margin.start.toFloat()),
                m2.g_2.j(nativeAdModel.margin.top.toFloat()),
                m2.g_2.j(nativeAdModel.margin.end.toFloat()),
                m2.g_2.j(nativeAdModel.margin.bottom.toFloat()),
            ).let {
                // The draw lambda captures color, so it is rebuilt whenever the color key changes
                // or the slot holds q0.i_2.a.a().
                val colorKey = g1.a0_2.g(color)
                composer.w(-3686930)
                val keyChanged = composer.O(colorKey)
                var onDraw: Any? = composer.y()
                if (keyChanged || onDraw == q0.i_2.a.a()) {
                    // For a size of width w and height h, the endpoints are (w, 0) and (0, h). For
                    // example, 100 by 20 gives (100, 0) and (0, 20).
                    onDraw = { drawScope: i1.e_2 ->
                        val width = f1.l_2.i(drawScope.a())
                        val height = f1.l_2.g(drawScope.a())
                        i1.e_2.b_2.e(
                            drawScope,
                            color,
                            f1.g_2.a(width, 0f),
                            f1.g_2.a(0f, height),
                            1.0f,
                            0,
                            null,
                            0.0f,
                            null,
                            0,
                            496,
                            null
                        )
                    }
                    composer.p(onDraw)
                }
                composer.N()
                // The cast needs the value stored at this position to be the lambda built above.
                // Anything else fails when called.
                @Suppress("UNCHECKED_CAST")
                c0.f_2.a(
                    it,
                    onDraw as (i1.e_2) -> Unit,
                    composer,
                    0
                )
            }
        }
        // Setting bit 0 makes the masked dirty value non-zero on the next call. For example,
        // changed 1 gives 19, and 19 xor 0x12 is 1, so the body runs.
        composer.l()?.a { nextComposer: q0.i_2, _: Int ->
            render(modifier, nextComposer, changed or 1)
        }
    }
}
