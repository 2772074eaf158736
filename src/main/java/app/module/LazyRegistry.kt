package app.module

import com.bugsnag.android.BackgroundTaskService
import com.bugsnag.android.TaskType

abstract class LazyRegistry {
    private val lazies = mutableListOf<Lazy<*>>()

    fun <T> lazy(initializer: () -> T): Lazy<T> {
        // Default synchronized mode, so each initializer runs once even when read from several
        // threads.
        val lazyValue = kotlin.lazy(initializer = initializer)

        // Only values created through this method are resolved by initializeAll.
        lazies.add(lazyValue)

        return lazyValue
    }

    /** Resolves every registered lazy value on a background task and waits for it; failures are ignored. */
    fun initializeAll(bgTaskService: BackgroundTaskService, taskType: TaskType) {
        kotlin.runCatching {
            bgTaskService.submitTask(taskType, Runnable {
                lazies.forEach { it.value }
            }).get()
        }
    }
}
