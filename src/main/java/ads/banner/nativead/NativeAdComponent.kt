package ads.banner.nativead

/**
 * Every subclass re-registers render through composer.l(), passing changed or 1.
 */
internal sealed class NativeAdComponent {
    abstract fun render(modifier: b1.f_2, composer: q0.i_2, changed: Int)
}
