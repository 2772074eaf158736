/*
 * Guard whose acquire and release do nothing, so scopes from it have no effect.
 */
package resource.guard

class NoOpResourceGuard : ResourceGuard() {
    override fun acquire() { /* no-op */
    }

    override fun release() { /* no-op */
    }
}
