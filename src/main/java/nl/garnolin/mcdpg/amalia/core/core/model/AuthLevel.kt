/*
 * Maps a level name to one of three AuthLevel kinds, ranked 0 for free, 1 for authenticated and 2
 * for subscribed.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

sealed class AuthLevel(var level: Int, var name: String) {

    companion object {
        const val FREE = "free"
        const val AUTH = "authenticated"
        const val SUBSCRIBED = "subscribed"

        /**
         * Any name other than the AUTH or SUBSCRIBED values, empty included, falls back to Free.
         */
        fun fromName(name: String): AuthLevel {
            return if (name == AUTH) Auth() else if (name == SUBSCRIBED) Subscribed() else Free()
        }
    }

    class Free : AuthLevel(0, FREE)

    class Auth : AuthLevel(1, AUTH)

    class Subscribed : AuthLevel(2, SUBSCRIBED)

}
