/*
 * Lists the two cache modes, SHIPPED and CLEAR_CACHE.
 */
package be.pellatix.advertising.banner.config

enum class CacheMode {

    SHIPPED,
    CLEAR_CACHE;
}
