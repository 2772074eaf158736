package region


class RegionRepository {

    /**
     * Only names are returned. Exceptions from the client reach the caller.
     */
    suspend fun getAvailableRegionsList(regionCode: String): List<String> =
        RegionApiClient.getRegions(regionCode).map { it.name }
}
