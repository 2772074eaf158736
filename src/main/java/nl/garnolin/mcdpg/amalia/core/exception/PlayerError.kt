package nl.garnolin.mcdpg.amalia.core.exception

/**
 * A player or ad error in the terms clients use: its type, name and message, with extras such as
 * an HTTP status.
 */
class PlayerError(
    val errorType: ErrorType,
    val errorName: ErrorNames.ErrorName,
    val message: String,
    val extras: LinkedHashMap<String, Any>,
    val originalError: Throwable?,
) {
    fun toMap(): HashMap<String, Any> = hashMapOf(
        "errorType" to errorType.value,
        "errorName" to errorName.value,
        "message" to message,
        "extras" to extras,
        "isBlocking" to ErrorType.isBlocking(errorType),
    )
}
