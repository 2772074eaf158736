package nl.garnolin.mcdpg.amalia.core.tracking.sentry

/**
 * Context that goes along with the next reports to Sentry: maps of values by name, the latest one
 * per name.
 */
object SentryContext {
    private val others = HashMap<String, Map<String, Any?>>()

    @Synchronized
    fun addOthers(key: String, values: Map<String, Any?>) {
        others[key] = HashMap(values)
    }

    /**
     * A copy, so later additions do not change a map already handed out.
     */
    @Synchronized
    fun toMap(): HashMap<String, Any?> = HashMap(others)
}
