/*
 * Base exception for player errors, holding a numeric code and a fatal flag and exporting both as
 * a map through Emittable.toMap. Subclasses call super.toMap and add their own keys. The message
 * is built from the flag, name and code, for example "FatalAmaliaDependencyException(-1337)" or
 * "AmaliaImaException(-900)".
 */
package nl.garnolin.mcdpg.amalia.core.exception

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

/**
 * Base class for all Amalia errors.
 */
open class AmaliaException(
    exceptionName: String,
    val errorCode: Int,
    val isFatal: Boolean,
) : Exception("${if (isFatal) "Fatal" else ""}$exceptionName($errorCode)"), Emittable {

    /**
     * Each audio code is the matching video code minus 10000, e.g. -700 becomes -10700 and -502
     * becomes -10502.
     */
    companion object {
        const val ERROR_CODE_INVALID_SOURCE = -100
        const val ERROR_CODE_INVALID_AD_TAG = -101
        const val ERROR_CODE_VIDEO_INVALID_URL_SOURCE = -102
        const val ERROR_CODE_AUDIO_INVALID_URL_SOURCE = -10102
        const val ERROR_CODE_INVALID_PROTOCOL = -103
        const val ERROR_CODE_GENERIC = -300
        const val ERROR_CODE_VIDEO_NO_STREAMS = -200
        const val ERROR_CODE_IMA = -900
        const val ERROR_CODE_INTERNAL = -800
        const val ERROR_CODE_VIDEO_API_ERROR = -500
        const val ERROR_CODE_AUDIO_API_ERROR = -10500
        const val ERROR_CODE_VIDEO_GEOLOCK = -600
        const val ERROR_CODE_VIDEO_EXOPLAYER = -700
        const val ERROR_CODE_AUDIO_EXOPLAYER = -10700
        const val ERROR_CODE_DEPENDENCY = -1337
        const val ERROR_TITLE_DEPENDENCY = "Amalia Dependency Exception"
        const val ERROR_CODE_VIDEO_RECOMMENDATIONS_FAILED = -503

        const val ERROR_CODE_AUDIO_GEOLOCK = -10600
        const val ERROR_CODE_AUDIO_NO_STREAMS = -10200
        const val ERROR_CODE_VIDEO_NO_NETWORK = -502
        const val ERROR_CODE_AUDIO_NO_NETWORK = -10502
        const val ERROR_CODE_TODO = 0
    }

    /**
     * A fresh map is built on each call, so subclasses can add keys without affecting other
     * results.
     */
    override fun toMap(): HashMap<String, @JvmSuppressWildcards Any> = hashMapOf(
        "errorcode" to errorCode,
        "isFatal" to isFatal,
    )

    /**
     * Replaces Throwable.toString, so the output holds only the map entries, such as
     * errorcode=-1337 and isFatal=true, and not the constructor-built message.
     */
    override fun toString(): String {
        return toMap().toString()
    }
}
