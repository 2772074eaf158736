package app.imagecache

import android.os.Build
import app.imagecache.util.Target
import coil.size.Size

/**
 * A strategy for determining if a [Size] satisfies a [Target].
 */
sealed class SizeStrategy {
    abstract fun isSatisfiedBy(size: Size, target: Target): Boolean

    companion object {
        /**
         * Below API 26, or when LanguageProvider.isEnabled, no size satisfies a target. API 26 and
         * 27 get OreoSizeStrategy, and later versions accept every size.
         */
        fun forDevice(): SizeStrategy {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !LanguageProvider.isEnabled) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                    // API 26 and 27 use their own strategy.
                    OreoSizeStrategy
                } else {
                    ConstantSizeStrategy(allowed = true)
                }
            } else {
                ConstantSizeStrategy(allowed = false)
            }
        }
    }
}
