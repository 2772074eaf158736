/*
 * Answers every size and target check with the same fixed allowed flag.
 */
package app.imagecache

import app.imagecache.util.Target
import coil.size.Size

class ConstantSizeStrategy(private val allowed: Boolean) : SizeStrategy() {
    override fun isSatisfiedBy(size: Size, target: Target): Boolean = allowed
}
