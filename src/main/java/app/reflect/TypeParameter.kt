/*
 * Describes a generic type parameter: its name, upper bounds and variance.
 */
package app.reflect

interface TypeParameter : Classifier {
    val name: String
    val upperBounds: List<KType>
    val variance: Variance
}
