/*
 * Retrofit endpoints for reading one clip or all clips of a playlist, both scoped by an
 * organization id in the first path segment.
 */
package nl.garnolin.mcdpg.amalia.core.data.api.service

import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.core.core.model.Clips
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

@Suppress("UnnecessaryAnnotationUseSiteTarget")
internal interface OmnyStudioApi {

    /**
     * Both paths are relative, so they resolve under the base URL's own path.
     */
    @GET("{org}/clips/{id}")
    fun getClipsDetails(
        @Path("org") organizationId: String,
        @Path("id") clipId: String,
    ): Call<Clip>

    @GET("{org}/playlists/{playlist_id}/clips")
    fun getPlaylistClips(
        @Path("org") organizationId: String,
        @Path("playlist_id") playlistId: String,
    ): Call<Clips>
}
