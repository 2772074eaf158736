package com.pellatix.temptationsdk.base

/**
 * Outcome of an operation: OK carries the value, Error carries the failure.
 */
abstract class Res<out A, E> {

    abstract fun <B> map(mapping: (A) -> B): Res<B, E>

    abstract fun <B> mapFailure(mapping: (E) -> B): Res<A, B>

    abstract fun orElse(other: @UnsafeVariance A): A

    abstract fun orElse(function: (E) -> @UnsafeVariance A): A

    abstract fun <B> flatMap(mapping: (A) -> Res<B, E>): Res<B, E>

    abstract fun <B> flatMapFailure(mapping: (E) -> Res<@UnsafeVariance A, B>): Res<A, B>
}
