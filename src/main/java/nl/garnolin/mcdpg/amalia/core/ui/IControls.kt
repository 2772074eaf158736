package nl.garnolin.mcdpg.amalia.core.ui

/**
 * A controls overlay of a player view (preview, picture-in-picture).
 */
interface IControls
