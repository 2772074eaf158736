/*
 * Pairs a region's name with the path segment that selects it. Equality uses both fields, so
 * DeepLinkProcessor's HashSet keeps one entry per name and key pair.
 */
package deeplink

class RegionDeepLink(
    private val regionName: String,
    private val deepLinkKey: String
) {

    fun getDeepLinkKey() = deepLinkKey
    fun getRegionName() = regionName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegionDeepLink) return false

        if (regionName != other.regionName) return false
        if (deepLinkKey != other.deepLinkKey) return false

        return true
    }

    /**
     * Combines both fields, keeping hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = regionName.hashCode()
        result = 31 * result + deepLinkKey.hashCode()
        return result
    }

    override fun toString(): String {
        return "RegionDeepLinkEntity(regionName=$regionName, deepLinkKey=$deepLinkKey)"
    }
}
