/*
 * Success case of Res: map and flatMap apply the mapping to the stored value, while mapFailure,
 * flatMapFailure and orElse keep that value unchanged.
 */
package com.pellatix.temptationsdk.base

data class OK<out A, B>(val value: A) : Res<A, B>() {

    override fun <C> map(mapping: (A) -> C): Res<C, B> = OK(mapping(value))

    override fun <C> mapFailure(mapping: (B) -> C): Res<A, C> = OK(value)

    override fun orElse(other: @UnsafeVariance A): A = value

    override fun orElse(function: (B) -> @UnsafeVariance A): A = value

    override fun <C> flatMap(mapping: (A) -> Res<C, B>): Res<C, B> = mapping(value)

    override fun <C> flatMapFailure(mapping: (B) -> Res<@UnsafeVariance A, C>): Res<A, C> = OK(value)
}
