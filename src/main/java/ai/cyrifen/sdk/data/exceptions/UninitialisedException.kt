/*
 * Exception for a property that was read before being set. For example, "token" gives "token has
 * not been initialised".
 */
package ai.cyrifen.sdk.data.exceptions

class UninitialisedException(propertyName: String) : Exception("$propertyName has not been initialised")
