/*
 * Declaration-site variance of a type parameter: invariant, in, or out.
 */
package app.reflect

enum class Variance {
    INVARIANT,
    IN,
    OUT
}
