/*
 * Fetches regions from the given base URL and keeps only their names.
 */
package region


class RegionRepository {

    suspend fun getAvailableRegionsList(baseUrl: String): List<String> =
        RegionApiClient.getRegions(baseUrl).map { it.name }
}
