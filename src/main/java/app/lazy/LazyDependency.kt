package app.lazy

/**
 * Generic container to hold a lazily created dependency
 */
class LazyDependency<T>(
    val name: String?,
    supplier: () -> T,
) {
    /* Lazily created value of the dependency */
    val lazy: Lazy<T> = lazy(supplier)

    /* The value of the dependency, created on first access */
    val value: T
        get() = lazy.value

    /* Return the value of the dependency */
    fun get(): T = value

    /* Shows the name of the dependency when it has one */
    override fun toString(): String = name?.let { "LazyDependency($name)" } ?: super.toString()
}
