package ads.model

/**
 * Collects all types of memory information
 *
 * @property memoryInfoProvider [MemoryInfoProvider]
 * @property maxMemory max available memory in device
 * @property freeMemory free available memory in device
 * @property totalMemory total memory that java can use
 * @property usedMemory used memory in java platform
 * @property availableMemory current available memory
 */
class MemoryInfo(private val memoryInfoProvider: MemoryProvider = MemoryStats()) {
    /**
     * Read once at construction and divided by 1000, so these are fixed snapshots in thousands of
     * the provider's unit. For example, 512000000 becomes 512000.
     */
    val maxMemory = memoryInfoProvider.maxMemory / 1000
    val freeMemory = memoryInfoProvider.freeMemory / 1000
    val totalMemory = memoryInfoProvider.totalMemory / 1000
    /**
     * Computed from the already scaled values. For example, total 200000 minus free 50000 gives
     * 150000.
     */
    val usedMemory = (totalMemory - freeMemory)
    val availableMemory = (maxMemory - usedMemory)

    override fun toString(): String {
        return """
            Max Memory = $maxMemory
            Free Memory = $freeMemory
            Total Memory = $totalMemory
            Used Memory = $usedMemory
            Available Memory = $availableMemory
        """.trimIndent()
    }

    /**
     * Equality and hash use only the provider, so snapshots taken at different times from one
     * provider are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemoryInfo) return false
        return memoryInfoProvider == other.memoryInfoProvider
    }

    override fun hashCode(): Int {
        return memoryInfoProvider.hashCode()
    }
}
