/*
 * Holds an immutable map of named entries, each pairing a value with an optional cache key, which
 * callers read by key or iterate as pairs. A Builder copies the map so a new instance can be
 * derived, and EMPTY is a shared instance without entries. Equality and hashing depend only on the
 * map contents.
 */
package result

class Parameters internal constructor(
    private val map: Map<String, Entry> = emptyMap(),
) : Iterable<Pair<String, Parameters.Entry>> {

    /**
     * Returns null both when the key is absent and when its entry holds a null value.
     */
    operator fun get(key: String): Any? = map[key]?.value

    fun asStringMap(): Map<String, String> {
        // With no entries, a shared empty map is returned instead of allocating a new one.
        return if (isEmpty()) {
            emptyMap()
        } else {
            // Only entries that carry a cache key are included.
            val result = LinkedHashMap<String, String>()
            for ((key, entry) in map) {
                val cacheKey = entry.cacheKey
                if (cacheKey != null) {
                    result[key] = cacheKey
                }
            }
            result
        }
    }

    fun toBuilder(): Builder = Builder(this)

    fun isEmpty() = map.isEmpty()

    override fun iterator(): Iterator<Pair<String, Entry>> {
        // Iterates a freshly built list of pairs, so the underlying map cannot be changed through
        // it.
        return map.map { (key, entry) -> key to entry }.iterator()
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is Parameters && map == other.map
    }

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = "Parameters(map=$map)"

    class Entry(
        val value: Any?,
        val cacheKey: String?,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Entry) return false

            if (value != other.value) return false
            if (cacheKey != other.cacheKey) return false

            return true
        }

        override fun hashCode(): Int {
            var result = value?.hashCode() ?: 0
            result = 31 * result + (cacheKey?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Entry(value=$value, cacheKey=$cacheKey)"
        }
    }

    class Builder {

        private val values: MutableMap<String, Entry>

        internal constructor(
            parameters: Parameters,
        ) {
            // Copying keeps the source Parameters unchanged when the builder is modified.
            values = parameters.map.toMutableMap()
        }

        /**
         * toMap takes a snapshot, so later builder changes don't reach the built instance.
         */
        fun build(): Parameters = Parameters(values.toMap())
    }

    companion object {

        @JvmField
        val EMPTY = Parameters()
    }
}
