/*
 * Describes a callable member for reflection, including its name, parameters, return type, type
 * parameters and modifiers, and invokes it either by position or through a parameter map.
 */
package app.reflect

interface KCallable<out R> : Annotated {
    fun call(vararg args: Any?): R
    fun callBy(args: Map<Parameter, Any?>): R
    val name: String
    val parameters: List<Parameter>
    val returnType: KType
    val typeParameters: List<TypeParameter>
    val visibility: Visibility?
    val isAbstract: Boolean
    val isFinal: Boolean
    val isOpen: Boolean

    val isSuspend: Boolean
}
