/*
 * Describes one parameter of a callable: its position, kind, name and type, and whether it is
 * optional or vararg.
 */
package app.reflect

interface Parameter : Annotated {
    val isOptional: Boolean
    val index: Int
    val kind: ParameterKind
    val name: String?
    val type: KType

    val isVararg: Boolean

    enum class ParameterKind {
        INSTANCE, EXTENSION_RECEIVER, VALUE
    }
}
