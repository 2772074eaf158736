/*
 * Singleton LocationContext subclass that overrides nothing, keeping all inherited behavior.
 */
package app.imagecache

object EmptyBitmapCache : LocationContext() {
}
