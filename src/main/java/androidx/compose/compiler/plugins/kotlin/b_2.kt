/*
 * Declares an empty ComponentRegistrar subclass that has an empty companion object, with
 * deprecation warnings suppressed.
 */
package androidx.compose.compiler.plugins.kotlin

import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar

@Suppress("DEPRECATION")
class b_2 : ComponentRegistrar {
  companion object
}
