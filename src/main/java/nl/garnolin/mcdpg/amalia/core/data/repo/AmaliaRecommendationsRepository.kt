package nl.garnolin.mcdpg.amalia.core.data.repo

import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.data.api.call.mapSuccess

/**
 * Api wrapper for fetching [Recommendations].
 */
internal class AmaliaRecommendationsRepository(
    private val repository: AmaliaRepository,
) {
    /**
     * Fetch [Recommendations] for a given [id].
     */
    suspend fun getRecommendations(
        type: String,
        id: String,
    ): ResultWrapper<Recommendations> = repository.getRecommendations(type, id)
        .mapSuccess { response -> response.body() }
}
