/*
 * Pairs a computed result with any annotations the enhancement attached.
 */
package jvm.enhancement

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations

internal data class EnhancementResult<out T>(
    val result: T,
    val enhancementAnnotations: Annotations?
)
