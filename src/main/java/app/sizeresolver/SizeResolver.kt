package app.sizeresolver

import coil.size.Size

/**
 * Resolves a target [Size].
 */
interface SizeResolver {

    /** Creates [SizeResolver]s. */
    companion object SizeResolverFactory {

        /** Create a [SizeResolver] for a constant size. */
        fun createResolver(size: Size): SizeResolver = RealSizeResolver(size)
    }

    /** Return [Size] or suspend until it is ready. */
    suspend fun size(): Size
}
