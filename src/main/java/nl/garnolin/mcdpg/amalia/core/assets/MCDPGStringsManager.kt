/*
 * Serves user-facing player strings from a fixed in-memory table keyed first by locale and then by
 * message key. Keys and Locale hold the lookup constants, and currentLocale selects which inner
 * table getString reads. Changing the locale affects only later lookups; text already placed on
 * views keeps the old language until it is fetched again.
 */
package nl.garnolin.mcdpg.amalia.core.assets

object MCDPGStringsManager {
    object Keys {
        const val ERROR_MESSAGE_DEFAULT = "ERROR_MESSAGE_DEFAULT"
        const val ERROR_MESSAGE_GEO = "ERROR_MESSAGE_GEO"
        const val ERROR_MESSAGE_NETWORK = "ERROR_MESSAGE_NETWORK"
        const val ERROR_MESSAGE_PODCAST_EPISODE = "ERROR_MESSAGE_PODCAST_EPISODE"
        const val CONTROL_I_UNDERSTAND = "CONTROL_I_UNDERSTAND"
        const val CONTROLS_UNMUTE = "CONTROLS_UNMUTE"
        const val CONTROLS_PIP_INDICATOR = "CONTROLS_PIP_INDICATOR"
        const val CONTROLS_LIVE_INDICATOR = "CONTROLS_LIVE_INDICATOR"
        const val PODCAST_EPISODES = "PODCAST_EPISODES"
        /**
         * The constant name and its value differ in word order, but both tables are keyed through
         * the constant, so lookups still match.
         */
        const val STARTUP_PODCAST = "PODCAST_STARTUP"
        const val VIDEO_OVERLAY_WATCHING_VIDEO = "VIDEO_OVERLAY_WATCHING_VIDEO"
    }

    object Locale {
        const val NL = "nl"
        const val FR = "fr"
    }

    /**
     * This is a plain String, so any value other than "nl" or "fr" finds no inner table, and every
     * lookup then returns an empty string.
     */
    var currentLocale = Locale.NL

    /**
     * Both locale tables hold the same eleven keys, so switching between them never turns a listed
     * key into a missing one.
     */
    private val strings:
        HashMap<String, HashMap<String, String>> = hashMapOf(
        Locale.NL to hashMapOf(
            Keys.ERROR_MESSAGE_DEFAULT to "Er ging iets mis, probeer het later opnieuw.",
            Keys.ERROR_MESSAGE_GEO to "Helaas, deze video is niet beschikbaar op uw huidige locatie.",
            Keys.ERROR_MESSAGE_NETWORK to "Helaas, het lijkt erop dat er verbindingsproblemen zijn. Probeer het later opnieuw, of via een andere internetverbinding.",
            Keys.ERROR_MESSAGE_PODCAST_EPISODE to "Helaas, we kunnen de aflevering op dit moment niet afspelen. Kom later terug om het opnieuw te proberen.",
            Keys.CONTROL_I_UNDERSTAND to "Ik begrijp het",
            Keys.CONTROLS_UNMUTE to "Dempen opheffen",
            Keys.CONTROLS_PIP_INDICATOR to "Deze video wordt verkleind afgespeeld...",
            Keys.CONTROLS_LIVE_INDICATOR to "LIVE",
            Keys.PODCAST_EPISODES to "Afleveringen",
            Keys.STARTUP_PODCAST to "Player opstarten",
            Keys.VIDEO_OVERLAY_WATCHING_VIDEO to "Aan het kijken",
        ), Locale.FR to hashMapOf(
            Keys.ERROR_MESSAGE_DEFAULT to "Une erreur est survenue, merci de réessayer plus tard.",
            Keys.ERROR_MESSAGE_GEO to "Désolé, cette vidéo n'est pas disponible dans votre région.",
            Keys.ERROR_MESSAGE_NETWORK to "Désolé, il semblerait que vous rencontriez des problèmes de connexion. Veuillez réessayer plus tard ou à partir d'une autre connexion internet.",
            Keys.ERROR_MESSAGE_PODCAST_EPISODE to "Impossible de lire l'épisode pour l'instant. Veuillez réessayer plus tard.",
            Keys.CONTROL_I_UNDERSTAND to "J'ai compris",
            Keys.CONTROLS_UNMUTE to "Remettre le son",
            Keys.CONTROLS_PIP_INDICATOR to "Cette vidéo est lue sur un écran plus petit",
            Keys.CONTROLS_LIVE_INDICATOR to "DIRECT",
            Keys.PODCAST_EPISODES to "Episodes",
            Keys.STARTUP_PODCAST to "Démarrer le player",
            Keys.VIDEO_OVERLAY_WATCHING_VIDEO to "En train de regarder",
        )
    )

    // Returns an empty string when the locale or key is unknown
    fun getString(key: String): String {
        // For example, with currentLocale set to "fr", CONTROLS_LIVE_INDICATOR resolves through
        // the "fr" table to "DIRECT". A null from either map lookup falls through to the elvis
        // default.
        return strings[currentLocale]?.get(key) ?: ""
    }
}
