package ad.config

class NonNullMapFlattener {
    // Drops null values; collections are joined into one comma-separated string
    fun toStringMap(input: Map<String, Any?>): Map<String, String> {
        // Nulls inside collections are dropped as well. For example, listOf("a", null, "b")
        // becomes "a, b" with the default separator.
        return input.filter { it.value != null }
            .mapValues {
                val value = it.value
                when (value) {
                    is Collection<*> -> value.filterNotNull().joinToString(transform = Any::toString)
                    else -> value
                }.toString()
            }
    }
}
