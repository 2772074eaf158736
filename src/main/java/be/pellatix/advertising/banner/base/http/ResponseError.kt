/*
 * Carries an error code and an optional message as an exception whose equality and hash depend
 * only on those two fields, so the stack trace never affects comparison.
 */
package be.pellatix.advertising.banner.base.http

class ResponseError(
    val code: Int,
    override val message: String?
) : Exception(message) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResponseError) return false

        if (code != other.code) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        // A null message contributes 0 to the hash.
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResponseError(code=$code, message=$message)"
    }
}
