/*
 * Size resolvers that return a fixed size given at construction.
 */
package app.sizeresolver

import coil.size.Size

internal data class RealSizeResolver(private val size: Size) : SizeResolver {
    override suspend fun size(): Size = size
}
