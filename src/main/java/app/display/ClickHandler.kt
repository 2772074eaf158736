package app.display

/**
 * Called when an advanced ad (an interscroller) is recognised in an ad's creative, so the ad's
 * technology can let the creative take over its scrolling.
 */
interface ClickHandler {
    fun onClick()
}
