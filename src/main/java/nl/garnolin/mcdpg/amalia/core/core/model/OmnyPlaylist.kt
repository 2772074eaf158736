/*
 * Pairs an organisation id with a playlist id.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

class OmnyPlaylist(val organisationId: String, val playlistId: String)
