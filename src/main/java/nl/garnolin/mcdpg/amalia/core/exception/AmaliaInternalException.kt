package nl.garnolin.mcdpg.amalia.core.exception

/**
 * Generic exception to be thrown by Amalia system if an unexpected internal error occurs.
 */
class AmaliaInternalException(val trigger: Exception): AmaliaException(
    exceptionName = "AmaliaInternalException",
    errorCode = ERROR_CODE_INTERNAL,
    isFatal = true
) {
    /**
     * Only the trigger's message is kept, not its type or stack trace.
     */
    override fun toMap(): HashMap<String, @JvmSuppressWildcards Any> {
        val map = super.toMap()
        map["trigger"] = trigger.localizedMessage
        return map
    }
}
