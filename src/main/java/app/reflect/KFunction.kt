/*
 * A callable that is also a Function, with function-only modifier flags.
 */
package app.reflect

interface KFunction<out R> : KCallable<R>, Function<R> {
    val isInline: Boolean
    val isExternal: Boolean
    val isOperator: Boolean
    val isInfix: Boolean

    override val isSuspend: Boolean
}
