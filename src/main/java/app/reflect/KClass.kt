/*
 * Describes a class for reflection: its names, its singleton instance if any, and modifier flags.
 */
package app.reflect

interface KClass<T : Any> : Declaration, Annotated, Classifier {
    val simpleName: String?
    val qualifiedName: String?
    override fun hashCode(): Int
    val objectInstance: T?
    val isAbstract: Boolean
    val isInner: Boolean
    val isSealed: Boolean
}
