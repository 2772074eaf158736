/*
 * Reads the JVM's max, free and total memory once, when each instance is created.
 */
package ads.model

class MemoryStats : MemoryProvider {

    private val runtime: Runtime = Runtime.getRuntime()

    override val maxMemory: Long = runtime.maxMemory()
    override val freeMemory = runtime.freeMemory()
    override val totalMemory: Long = runtime.totalMemory()

}
