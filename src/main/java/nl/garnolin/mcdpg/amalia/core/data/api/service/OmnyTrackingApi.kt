/*
 * Posts a consumption tracking event as a Retrofit call.
 */
package nl.garnolin.mcdpg.amalia.core.data.api.service

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.tracking.omny.model.OmnyTrackerResponse
import nl.garnolin.mcdpg.amalia.core.tracking.omny.model.OmnyTrackingBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

@Suppress("UnnecessaryAnnotationUseSiteTarget")
internal interface OmnyTrackingApi {

    /**
     * The leading slash makes the path absolute, so it replaces any path in the base URL. When a
     * Kotlin caller omits the organization id, the default is read from MCDPGConfiguration at each
     * call.
     */
    @POST("/api/consumption/events")
    fun track(
        @Body body: OmnyTrackingBody,
        @Query("organizationId") organizationId: String = MCDPGConfiguration.omnyOrganisationId,
    ): Call<OmnyTrackerResponse>
}
