/*
 * Fatal AmaliaException with code -1337 that carries a free-text message, also exported under the
 * "msg" key of toMap.
 */
package nl.garnolin.mcdpg.amalia.core.exception

internal class AmaliaDependencyException(val msg: String) : AmaliaException(
    exceptionName = "AmaliaDependencyException",
    errorCode = ERROR_CODE_DEPENDENCY,
    isFatal = true,
) {
    override fun toMap(): HashMap<String, @JvmSuppressWildcards Any> {
        val map = super.toMap()
        map["msg"] = msg
        return map
    }
}
