package ads.banner.nativead

import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import f0.m0_2

internal class SpaceComponent (
    nativeAdModel: NativeAdModel.Space): NativeAdComponent() {
    override fun render(modifier: b1.f_2, composer: q0.i_2, changed: Int) {
        val composer = composer.i(1896158787)
        var dirty = changed
        // dirty becomes 2 or 4 as in LineComponent. With 2 the masked xor is 0. With 4 it is 2,
        // and 0 and 0xb is 0, 0 xor 2 is 2.
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.O(modifier)) 4 else 2) or changed
        }
        // Skip when the modifier did not change
        if (((dirty and 0xb) xor 2) == 0 && composer.j()) {
            composer.G()
        } else {
            // Only bits 1 to 3 of dirty are passed on.
            m0_2.a(modifier, composer, dirty and 0xe)
        }
        composer.l()?.a { nextComposer: q0.i_2, _: Int ->
            render(modifier, nextComposer, changed or 1)
        }
    }
}
