/*
 * Builds the relative path for the ad-tag POST request from the configured environment and brand.
 * getEndpoint picks a path template: "2bworks" gets the dev path, while "acc", "prod" and any
 * other value get the "/video/{profile}" template. getEnrichedEndpoint then replaces "{profile}"
 * with MCDPGConfiguration.mcdpgBrand. getAdTag uses that result as its default path, so a brand of
 * "abc" posts to "/video/abc".
 */
package nl.garnolin.mcdpg.amalia.data.api.service

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.data.repo.types.JsonRequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal interface TargetApi {

    companion object {
        fun getEnrichedEndpoint(): String {
            return getEndpoint().replace("{profile}", MCDPGConfiguration.mcdpgBrand)
        }

        fun getEndpoint(): String {
            return when (MCDPGConfiguration.targetEnvironment) {
                "acc", "prod" -> ENDPOINT_PROD
                "2bworks" -> ENDPOINT_DEV
                else -> ENDPOINT_PROD
            }
        }

        const val ENDPOINT_PROD = "/video/{profile}"
        const val ENDPOINT_ACC = "/video/{profile}"
        const val ENDPOINT_DEV = "targetadv2.json"

        const val API_KEY_PROD = "YOUR_PROD_API_KEY"
        const val API_KEY_ACC = "YOUR_ACC_API_KEY"
        const val API_KEY_DEV = ""

        const val PROFILE_TARGET = "target"
    }

    /**
     * Because the path is marked encoded, Retrofit leaves the slashes unescaped, and the default
     * is evaluated on every call, so it follows the current configuration.
     */
    @POST("{endpoint}")
    fun getAdTag(
        @Body data: JsonRequestBody,
        @Path(value = "endpoint", encoded = true) endpoint: String = getEnrichedEndpoint()
    ): Call<Ad.Target>
}
