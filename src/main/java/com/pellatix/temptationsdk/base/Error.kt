/*
 * Failure case of Res: map and flatMap pass the stored error along unchanged, while mapFailure,
 * flatMapFailure and both orElse overloads act on it.
 */
package com.pellatix.temptationsdk.base

data class Error<out A, E>(val value: E) : Res<A, E>() {

    override fun <B> map(mapping: (A) -> B): Res<B, E> = Error(value)

    override fun <B> mapFailure(mapping: (E) -> B): Res<A, B> = Error(mapping(value))

    /**
     * No success value exists here, so the given fallback is returned.
     */
    override fun orElse(other: @UnsafeVariance A): A = other

    override fun orElse(function: (E) -> @UnsafeVariance A): A = function(value)

    override fun <B> flatMap(mapping: (A) -> Res<B, E>): Res<B, E> = Error(value)

    override fun <B> flatMapFailure(mapping: (E) -> Res<@UnsafeVariance A, B>): Res<A, B> = mapping(value)
}
