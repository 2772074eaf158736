package ads.banner.nativead

import androidx.compose.ui.platform.n0_2
import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import c0.b_2
import f0.g0_2
import f0.h0_2
import f0.i0_2
import q0.d1_2
import q0.x1_2
import s1.u_2

internal class RowViewModel(
    private val nativeAdModel: NativeAdModel.Row,
    val content: h0_2.() -> List<NativeAdComponent>,
) : NativeAdComponent() {
    override fun render(modifier: b1.f_2, composer: q0.i_2, changed: Int) {
        val composer = composer.i(1541925703)

        // The resolved color wraps modifier first, and the margins wrap that result.
        val finalModifier = f0.z_2.l(b_2.b(
            modifier,
            resolveColor(nativeAdModel.color, composer, 0)
        ),
            m2.g_2.j(nativeAdModel.margin.start.toFloat()),
            m2.g_2.j(nativeAdModel.margin.top.toFloat()),
            m2.g_2.j(nativeAdModel.margin.end.toFloat()),
            m2.g_2.j(nativeAdModel.margin.bottom.toFloat()))

        // There are four composer.w calls here and four composer.N calls after the loop, plus one
        // w/N pair per branch. Adding a call on one side needs its partner.
        composer.w(-1989997165)
        val measurePolicy = g0_2.b(
            f0.c_2.a.d(), b1.a_2.a.g(),
            composer,
            0
        )
        composer.w(1376089394)
        val density = composer.H(n0_2.e())
        val layoutDirection =
            composer.H(n0_2.j())
        val viewConfiguration =
            composer.H(n0_2.n())
        val factory = u1.a_2.j0.a()
        val materializerOf =
            u_2.a(
                finalModifier
            )
        // The steps from here to materializerOf must stay in this order.
        if (composer.k() !is q0.e_2<*>) {
            q0.h_2.c()
        }
        // Emit the layout node for the row
        composer.D()
        // factory is passed only on the composer.g() path.
        if (composer.g()) {
            composer.s(factory)
        } else {
            composer.o()
        }
        composer.E()
        // Each value is paired with a fixed u1.a_2.j0 member: measurePolicy with d, density with
        // b, layoutDirection with c and viewConfiguration with f.
        x1_2.a(composer).let {
            x1_2.c(it, measurePolicy, u1.a_2.j0.d())
            x1_2.c(it, density, u1.a_2.j0.b())
            x1_2.c(it, layoutDirection, u1.a_2.j0.c())
            x1_2.c(
                it,
                viewConfiguration,
                u1.a_2.j0.f()
            )
        }
        composer.c()
        materializerOf(
            d1_2.a(
                d1_2.b(composer)
            ),
            composer,
            0
        )
        composer.w(2058660585)
        composer.w(
            -326682362
        )
        val rowScopeInstance: h0_2 = i0_2.a
        // Branch order matters because the when picks the first match, and everything not listed
        // falls into else.
        content(
            rowScopeInstance
        ).forEach { nativeComponent ->
            when (nativeComponent) {
                is SpaceComponent -> {
                    composer.w(
                        1168712209
                    )
                    nativeComponent.render(
                        h0_2.a_2.a(
                            rowScopeInstance,
                            b1.f_2.d0_3,
                            1.0f,
                            false,
                            2,
                            null
                        ),
                        composer,
                        0
                    )
                    composer.N()
                }
                is ColumnViewModel,
                is RowViewModel,
                is BoxViewModel -> {
                    composer.w(
                        1168712401
                    )
                    // Nested containers get 99.0f against 1.0f for spaces. They also get the
                    // b1.a_2.a.d() argument that spaces skip.
                    nativeComponent.render(
                        rowScopeInstance.b(
                                    h0_2.a_2.a(
                                        rowScopeInstance,
                                        b1.f_2.d0_3,
                                        99.0f,
                                        false,
                                        2,
                                        null
                                    ), b1.a_2.a.d()),
                        composer,
                        0
                    )
                    composer.N()
                }
                else -> {
                    composer.w(
                        1168712663
                    )
                    nativeComponent.render(
                        rowScopeInstance.b(b1.f_2.d0_3, b1.a_2.a.d()),
                        composer,
                        0
                    )
                    composer.N()
                }
            }
        }
        composer.N()
        composer.N()
        // composer.q sits between the second and third closing N; keep that position.
        composer.q()
        composer.N()
        composer.N()
        composer.l()?.a { nextComposer: q0.i_2, _: Int ->
            render(modifier, nextComposer, changed or 1)
        }
    }

    override fun toString(): String {
        return "RowViewModel(nativeAdModel=$nativeAdModel, content=$content)"
    }

    override fun hashCode(): Int {
        var result = nativeAdModel.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    /**
     * content is a lambda and is compared by identity, so rows with equal models but separately
     * created lambdas are unequal. hashCode combines the same two fields, as 31 times the model
     * hash plus the content hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RowViewModel) return false
        if (nativeAdModel != other.nativeAdModel) return false
        if (content != other.content) return false
        return true
    }
}
