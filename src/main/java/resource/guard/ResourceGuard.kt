/*
 * Scoped acquire and release: a ScopeHandle acquires on creation, and its close releases at most
 * once, even across repeated or concurrent calls. use runs a block with a new handle, closing it
 * and rethrowing if the block throws.
 */
package resource.guard

import java.util.concurrent.atomic.AtomicBoolean

abstract class ResourceGuard {
    abstract fun acquire()
    abstract fun release()

    inner class ScopeHandle {
        private val closed = AtomicBoolean(false)

        init {
            acquire()
        }

        fun close() {
            if (closed.compareAndSet(false, true)) {
                release()
            }
        }
    }

    fun use(block: (ScopeHandle) -> Unit) {
        val handle = ScopeHandle()
        try {
            block(handle)
        } catch (e: Throwable) {
            handle.close()
            throw e
        }
    }
}
