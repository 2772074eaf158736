package consent.model

/**
 * The configuration of one user-profile client.
 */
sealed class ConsentSdkSpec {
    data class AltetraConfig(
        val username: String,
        val apiKey: String,
        val siteGroupIds: Map<String, String>?,
        val segmentIdsByKey: Map<String, Set<String>>?,
    ) : ConsentSdkSpec()

    /** Read through functions, as the location SDK's factory reads them. */
    class ConsentSdkConfig(
        private val appId: String,
        private val appKey: String,
        private val queryIds: List<String>,
    ) : ConsentSdkSpec() {
        fun appId() = appId
        fun appKey() = appKey
        fun queryIds() = queryIds
    }
}
