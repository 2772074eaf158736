/*
 * Layer order: the highest `zIndex` present is treated as the top.
 */
package nl.garnolin.mcdpg.amalia.core.player.stack

enum class StackIndex(val zIndex: Int) {
    EMBED(0),
    PIP(1),
    OVERLAY(2),
    FULLSCREEN(3),
}
