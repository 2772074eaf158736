/*
 * Source of the region list that DeepLinkProcessor matches path segments against.
 */
package deeplink

interface DeepLinkRepository {
    suspend fun getRegionsList(): List<RegionDeepLink>
}
