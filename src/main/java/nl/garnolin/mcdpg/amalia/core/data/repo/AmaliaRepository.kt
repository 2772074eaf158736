/*
 * Gives the library one place to call its remote services: config, production info,
 * recommendations and podcast episodes from one API, ad targeting from another, and clip, playlist
 * and tracking calls to Omny. Each client is built by RetrofitFactory on first use and then
 * reused. Every public method suspends and passes its request to safeApiCall with the IO
 * dispatcher, so callers get a ResultWrapper around the Retrofit Response.
 */
package nl.garnolin.mcdpg.amalia.core.data.repo

import java.util.HashMap

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import nl.garnolin.mcdpg.amalia.core.core.AmaliaGson
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.core.core.model.Clips
import nl.garnolin.mcdpg.amalia.core.core.model.MyChannelsPodcastEpisode
import nl.garnolin.mcdpg.amalia.core.core.model.PlaybackOptions
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.data.api.call.safeApiCall
import nl.garnolin.mcdpg.amalia.core.data.api.client.RetrofitFactory
import nl.garnolin.mcdpg.amalia.core.data.api.service.AmaliaApi
import nl.garnolin.mcdpg.amalia.core.data.api.service.OmnyStudioApi
import nl.garnolin.mcdpg.amalia.core.data.api.service.OmnyTrackingApi
import nl.garnolin.mcdpg.amalia.core.data.repo.types.JsonRequestBody
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.tracking.omny.model.OmnyTrackerResponse
import nl.garnolin.mcdpg.amalia.core.tracking.omny.model.OmnyTrackingBody
import nl.garnolin.mcdpg.amalia.data.api.service.TargetApi
import nl.garnolin.mcdpg.amalia.model.AmaliaConfig

import retrofit2.Response

object AmaliaRepository {
    /**
     * Shared by every method below as the dispatcher given to safeApiCall.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Lazy, so RetrofitFactory is not touched until the first request to this service; later calls
     * reuse the same instance.
     */
    private val amaliaApi: AmaliaApi by lazy { RetrofitFactory.amalia }
    private val targetAdApi: TargetApi by lazy { RetrofitFactory.target }
    private val omnyStudioApi: OmnyStudioApi by lazy { RetrofitFactory.omny }
    private val omnyTrackingApi: OmnyTrackingApi by lazy { RetrofitFactory.omnyTracking }

    /**
     * The default org is read from the configuration on each call that omits it, so most callers
     * pass only the clip id.
     */
    suspend fun getPodcastClip(
        clipId: String,
        org: String = MCDPGConfiguration.omnyOrganisationId
    ): ResultWrapper<Response<Clip>> = safeApiCall(dispatcher) { omnyStudioApi.getClipsDetails(org, clipId) }

    /**
     * Logging runs before the request, on the caller's context, and only when the config flag is
     * set. JSON serialization of the map happens inside the safeApiCall block instead.
     */
    suspend fun getAdTag(map: HashMap<String, Any?>): ResultWrapper<Response<Ad.Target>> {
        if (MCDPGConfiguration.logAdTagRequestBody) {
            log("[AdTagEnrichment] START Request Body START")
            for (entry in map.entries) {
                log(
                    "[AdTagEnrichment] Key: " + entry.key + " Value: " + entry.value
                )
            }
            log("[AdTagEnrichment] END Request Body END")
        }
        return safeApiCall(dispatcher) {
            val json = AmaliaGson.gson.toJson(map)
            targetAdApi.getAdTag(JsonRequestBody(json))
        }
    }

    suspend fun getConfig(): ResultWrapper<Response<AmaliaConfig>> =
        safeApiCall(dispatcher) { amaliaApi.getConfig() }

    /**
     * Because org has a default but comes first, callers who omit it must pass playlistId by name.
     */
    suspend fun getPodcastPlaylistClips(
        org: String = MCDPGConfiguration.omnyOrganisationId,
        playlistId: String
    ): ResultWrapper<Response<Clips>> = safeApiCall(dispatcher) { omnyStudioApi.getPlaylistClips(org, playlistId) }

    /**
     * The playback options are converted with toTufTuf and sent together with the type and id.
     */
    suspend fun getProductionInfo(
        type: String,
        id: String,
        options: PlaybackOptions
    ): ResultWrapper<Response<ProductionInfo>> =
        safeApiCall(dispatcher) { amaliaApi.getVideoInfo(type, id, options.toTufTuf()) }

    suspend fun getRecommendations(type: String, id: String): ResultWrapper<Response<Recommendations>> =
        safeApiCall(dispatcher) { amaliaApi.getRecommendations(type, id) }

    /**
     * The tracking body is posted as given; the response is wrapped like every other call.
     */
    suspend fun postTrackOmny(body: OmnyTrackingBody): ResultWrapper<Response<OmnyTrackerResponse>> =
        safeApiCall(dispatcher) { omnyTrackingApi.track(body) }

    suspend fun getMyChannelsPodcastEpisode(id: String): ResultWrapper<Response<MyChannelsPodcastEpisode>> =
        safeApiCall(dispatcher) { amaliaApi.getPodcastEpisode(id) }
}
