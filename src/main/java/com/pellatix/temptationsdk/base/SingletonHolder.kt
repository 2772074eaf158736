package com.pellatix.temptationsdk.base

/**
 * Holds one instance, built by creator from the argument of the first getInstance call, until
 * cleanInstance.
 */
open class SingletonHolder<T, A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }

    fun cleanInstance() {
        instance = null
    }
}
