package ads.banner.nativead

import ads.banner.react.DimensionConverter
import ads.banner.react.DimensionConverterImpl
import app.imageloader.ImagePainterFactory
import app.imageloader.ImagePainterProvider
import be.pellatix.advertising.banner.privivan.model.ContentMode
import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import f0.j0_2
import s1.g0_2

internal class ImageComponent(
    private val nativeAdModel: NativeAdModel.Image,
    private val imageUrl: String?,
    private val onClick: (() -> Unit)?,
    private val imagePainterProvider: ImagePainterProvider = ImagePainterFactory(),
    private val dpPixelConverter: DimensionConverter = DimensionConverterImpl.instance
) : NativeAdComponent() {
    override fun render(
        modifier: b1.f_2,
        composer: q0.i_2,
        changed: Int
    ) {
        // Both flags are locals, so they start false on every call of render, and the once-only
        // check below holds within one call only.
        val composer = composer.i(1839780635)
        var imageLoaded = false
        var loadCallbackFired = false
        val image = imageUrl
        // An empty or null URL draws nothing but still registers the same re-render callback as
        // the normal path.
        if (image == null || image.isEmpty()) {
            // Nothing to show; still register for recomposition
            composer.l()?.a { nextComposer: q0.i_2, _: Int ->
                render(modifier, nextComposer, changed or 1)
            }
            return
        }
        // toInt drops any fraction before conversion, so a radius of 2.7 is converted as 2.
        val radiusPx = dpPixelConverter.dpToPx(
            composer.H(androidx.compose.ui.platform.z_2.g()),
            nativeAdModel.radius.toInt()
        )
        val painter: z7.d_2 = imagePainterProvider.createPainter(
            composer.H(androidx.compose.ui.platform.z_2.g()),
            image,
            { _ -> imageLoaded = true },
            composer,
            8
        )
        // Both whens on contentMode list fit and fill only; a new ContentMode value must be added
        // to this one and the one further down.
        val contentScale = when (nativeAdModel.contentMode) {
            ContentMode.fit -> s1.d_2.a.b()
            ContentMode.fill -> s1.d_2.a.a()
        }
        // Margins are applied to modifier first, and size and content mode are chained onto the
        // result afterwards.
        g0_2.a(
            f0.z_2.l(
                modifier,
                m2.g_2.j(nativeAdModel.margin.start.toFloat()),
                m2.g_2.j(nativeAdModel.margin.top.toFloat()),
                m2.g_2.j(nativeAdModel.margin.end.toFloat()),
                m2.g_2.j(nativeAdModel.margin.bottom.toFloat())
            ),
        ) {
            // Fire the callback once, the first time the image is laid out after loading
            if (imageLoaded && !loadCallbackFired) {
                loadCallbackFired = true
                onClick?.invoke()
            }
        }
            .m(
                nativeAdModel.size?.height?.toFloat()?.let { j0_2.v(b1.f_2.d0_3, m2.g_2.j(it)) } ?: j0_2.n(
                    b1.f_2.d0_3
                )
            )
            .m(
                nativeAdModel.size?.width?.toFloat()?.let { j0_2.o(b1.f_2.d0_3, m2.g_2.j(it)) } ?: b1.f_2.d0_3
            )
            .m(
                when (nativeAdModel.contentMode) {
                    ContentMode.fit -> j0_2.n(b1.f_2.d0_3)
                    ContentMode.fill -> j0_2.l(b1.f_2.d0_3)
                }
            ).let {
                // The same radiusPx goes into both j0.g_2.a shapes; keep them in step so the two
                // shapes match.
                c0.n_2.a(
                    painter,
                    "",
                    c0.b_2.b(
                        d1.d_2.a(
                            c0.d_2.f(
                                it,
                                m2.g_2.j(nativeAdModel.borderWidth),
                                resolveColor(
                                    nativeAdModel.borderColor,
                                    composer,
                                    0
                                ),
                                j0.g_2.a(radiusPx)
                            ),
                            j0.g_2.a(radiusPx)
                        ),
                        resolveColor(nativeAdModel.backgroundColor, composer, 0 shl 3 and 112)
                    ),
                    null,
                    contentScale,
                    0.0f,
                    null,
                    composer,
                    48,
                    104
                )
            }
        composer.l()?.a { nextComposer: q0.i_2, _: Int ->
            render(modifier, nextComposer, changed or 1)
        }
    }
}
