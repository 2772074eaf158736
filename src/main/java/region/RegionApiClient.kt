package region

import com.dallania.module.network.Region
import network.RetrofitProvider
import retrofit2.http.GET

/** Fetches the regions on offer from the mobile API under the given base URL. */
object RegionApiClient {

    private interface RegionService {
        @GET("regions")
        suspend fun getRegions(): List<Region>
    }

    suspend fun getRegions(baseUrl: String): List<Region> =
        RetrofitProvider.getRetrofit(baseUrl).create(RegionService::class.java).getRegions()
}
