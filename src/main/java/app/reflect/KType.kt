/*
 * Describes a use of a type: nullability, type arguments and classifier.
 */
package app.reflect

interface KType : Annotated {
    val isMarkedNullable: Boolean
    val arguments: List<TypeArgument>
    val classifier: Classifier?
}
