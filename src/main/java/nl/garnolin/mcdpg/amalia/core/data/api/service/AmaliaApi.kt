/*
 * Declares the Retrofit endpoints for Amalia configuration, podcast episodes, embed
 * recommendations and embed production info. Each method returns an unexecuted Call that the
 * caller must execute or enqueue.
 */
package nl.garnolin.mcdpg.amalia.core.data.api.service

import nl.garnolin.mcdpg.amalia.core.core.model.MyChannelsPodcastEpisode
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.model.AmaliaConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface AmaliaApi {

    @GET("v1/amalia/config")
    fun getConfig(): Call<AmaliaConfig>

    @GET("v1/amalia/podcasts/episode/{id}")
    fun getPodcastEpisode(@Path(value = "id") id: String): Call<MyChannelsPodcastEpisode>

    /**
     * Retrofit URL-encodes path values, so a type or id containing a slash stays a single path
     * segment.
     */
    @GET("v1/embed/{type}/{id}/recommendations")
    fun getRecommendations(
        @Path(value = "type") type: String,
        @Path(value = "id") id: String,
    ): Call<Recommendations>

    @GET("v1/embed/{type}/{id}")
    fun getVideoInfo(
        @Path(value = "type") type: String,
        @Path(value = "id") id: String,
        @Query("options") options: String,
    ): Call<ProductionInfo>
}
