package ui

/**
 * The screen that hosts the worlds.
 */
interface ScreenHost {
    fun onBackground()
    fun onForeground()
    fun scrollToWorld(index: Int)
}
