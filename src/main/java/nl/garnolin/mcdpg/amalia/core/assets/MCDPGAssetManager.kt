/*
 * Holds app-wide, reassignable presentation settings for the player: font resource ids per UI
 * element, progress colors, media notification icons and the notification channel name. Callers
 * read these vars to style views. Fonts go through getTypeFace, which keeps each loaded Typeface
 * in an in-memory map keyed by resource id. The two color values are resolved from
 * AmaliaSdk.resources when the object is first touched, so those resources must be available
 * before any member of this object is accessed.
 */
package nl.garnolin.mcdpg.amalia.core.assets

import android.graphics.Typeface
import nl.garnolin.mcdpg.R
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk

object MCDPGAssetManager {
    /**
     * A stored null counts as a miss in getTypeFace, so a font that loads as null is fetched again
     * on every call.
     */
    private val typeFaces = HashMap<Int, Typeface?>()

    var durationFont = R.font.flama_pro_semicond_bold
    var recommendationsFont = R.font.flama_pro_semicond_bold
    var pipIndicatorFont = R.font.arial
    var volumeLabelFont = R.font.flama_pro_semicond_bold
    var liveIndicatorFont = R.font.flama_pro_semicond_bold
    var ziggoDurationFont = R.font.arial
    var errorMessageFont = R.font.arial
    var errorTitleFont = R.font.arial
    var podcastTitleFont = R.font.flama_pro_semicond_bold
    var podcastSubitleFont = R.font.flama_pro_semicond_bold
    var clickoutFont = R.font.flama_pro_semicond_bold

    var minifiedAdProgressColor: Int = AmaliaSdk.resources.getColor(R.color.ad_yellow)
    var minifiedProgressColor: Int = AmaliaSdk.resources.getColor(R.color.white)

    var mediaNotificationIcon: Int = R.drawable.mcdpg_ic_notification_icon
    var mediaNotificationPlayIcon: Int = R.drawable.mcdpg_ic_notification_play
    var mediaNotificationPauseIcon: Int = R.drawable.mcdpg_ic_notification_pause
    var mediaNotificationRewindIcon: Int = R.drawable.mcdpg_ic_notification_rewind
    var mediaNotificationForwardIcon: Int = R.drawable.mcdpg_ic_notification_forward
    var mediaNotificationDismissIcon: Int = R.drawable.mcdpg_ic_notification_dismiss

    var mediaNotificationChannelName: String = "Media"

    // Loads a font resource once and caches it by resource id
    fun getTypeFace(font: Int): Typeface? {
        val typefaceInCache = typeFaces[font]
        if (typefaceInCache != null) {
            return typefaceInCache
        }
        val tf = AmaliaSdk.resources.getFont(font)
        typeFaces[font] = tf
        return tf
    }
}
