package performance

import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import ads.model.MemoryInfo
import app.ads.config.AdPerformance

/**
 * Lets an ad load only while the app has the memory its config asks for: with a memory threshold
 * (in the kB of [MemoryInfo]) above the available memory, the listener gets a low-memory error instead.
 */
class AdPerformanceAnalyzer(
    private val adPerformance: AdPerformance,
    private val memoryInfo: () -> MemoryInfo = { MemoryInfo() },
) {
    fun analyze(listener: AdPresenter, load: () -> Unit) {
        val threshold = adPerformance.memoryThreshold
        val memory = memoryInfo()
        if (threshold != null && memory.availableMemory < threshold) {
            listener.onSignal(AdSignal.AdError.LowMemoryConditionError(memory.toString()))
        } else {
            load()
        }
    }

    companion object Factory {
        fun create(adPerformance: AdPerformance) = AdPerformanceAnalyzer(adPerformance)
    }
}
