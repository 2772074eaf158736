/*
 * Presents an annotation set that iterates as empty yet reports itself non-empty and answers
 * lookups for exactly one name.
 */
package jvm.enhancement

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.name.FqName

internal class SingleFqNameAnnotations(
    private val fqNameToMatch: FqName
) : Annotations {
    override fun iterator() = emptyList<AnnotationDescriptor>().iterator()

    /**
     * Only the configured name matches and yields the EnhancementAnnotationDescriptor object;
     * every other name gets null.
     */
    override fun findAnnotation(fqName: FqName): EnhancementAnnotationDescriptor? = if (fqName == fqNameToMatch) EnhancementAnnotationDescriptor else null

    /**
     * Reports non-empty despite the empty iterator.
     */
    override fun isEmpty(): Boolean = false
}
