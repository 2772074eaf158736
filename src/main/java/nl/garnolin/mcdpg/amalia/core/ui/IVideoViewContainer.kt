package nl.garnolin.mcdpg.amalia.core.ui

/**
 * A view that shows a player's video and takes React Native commands for it.
 */
interface IVideoViewContainer
