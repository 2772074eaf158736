/*
 * Bundles a Kotlin type with its Java default qualifiers, the type parameter an argument belongs
 * to, and whether it came from a star projection.
 */
package jvm.enhancement

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.JavaDefaultQualifiers
import kotlin.reflect.jvm.internal.impl.types.KotlinType

internal data class TypeAndDefaultQualifiers(
    val type: KotlinType,
    val defaultQualifiers: JavaDefaultQualifiers?,
    val typeParameterForArgument: TypeParameterDescriptor?,
    val isFromStarProjection: Boolean,
)
