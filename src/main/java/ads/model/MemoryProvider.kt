package ads.model

/**
 * The memory figures of the Java runtime, in bytes.
 */
interface MemoryProvider {
    val maxMemory: Long
    val freeMemory: Long
    val totalMemory: Long
}
