/*
 * Ad models sealed into two kinds, each a Serializable Emittable that reports its own type string
 * and URL.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import java.io.Serializable

sealed class Ad(
    open var type: String = TYPE_UNDEFINED
) : Serializable, Emittable {

    companion object {
        const val TYPE_UNDEFINED = "undefined"
    }

    /**
     * The base returns an empty string; both subclasses override it to return their url property.
     */
    open fun url(): String = ""

    data class RnAdTag(var url: String, var source: String) : Ad(TYPE) {

        override fun url(): String = url

        /**
         * The "type" entry always uses the TYPE constant, so reassigning the inherited type
         * property does not change the emitted map.
         */
        override fun toMap(): HashMap<String, Any?> {
            return hashMapOf(
                "type" to TYPE,
                "url" to url,
                "source" to source
            )
        }

        companion object {
            const val TYPE = "RnAdTag"
        }

    }

    data class Target(var url: String) : Ad(TYPE) {

        override fun url(): String = url

        override fun toMap(): HashMap<String, Any?> {
            return hashMapOf(
                "type" to TYPE,
                "url" to url
            )
        }

        companion object {
            const val TYPE = "tar.get()"
        }
    }
}
