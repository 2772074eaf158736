/*
 * Builds region deep link entries from the regions RegionApiClient returns for baseUrl. Each entry
 * is keyed by the last path segment of the region's url.
 */
package deeplink

import android.net.Uri
import com.dallania.module.network.Region
import region.RegionApiClient
import java.util.Locale

internal class DeepLinkRepositoryImpl(
    val baseUrl: String
) : DeepLinkRepository {

    override suspend fun getRegionsList(): List<RegionDeepLink> {
        val regions = RegionApiClient
            .getRegions(baseUrl)
            .map { it: Region ->
                var urlFinalSegment: String = it.name.lowercase(Locale.ROOT)
                try {
                    // Falls back to the lowercased name when the url has no path segments or
                    // parsing throws. For example, "/regio/noord" yields "noord".
                    urlFinalSegment = Uri.parse(it.url).pathSegments.lastOrNull() ?: urlFinalSegment
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                RegionDeepLink(
                    it.name,
                    urlFinalSegment
                )
            }

        return regions
    }
}
