package consent3

import app.sdk.Logger
import app.sdk.SettingsLoader
import callbacks.ResultCallback
import consent.model.Consents2

/**
 * Retrieves segment data for the Consent SDK.
 *
 * @property cyrifenWrapper The ConsentSdkWrapper instance for SDK operations.
 * @property queryIds List of query IDs to retrieve segments for.
 * @property logger Logger instance for debugging.
 */
class SegmentRetriever(
	private val cyrifenWrapper: ConsentSdkWrapper,
	private val queryIds: List<String>,
	private val logger: Logger = Logger.instance
) : SettingsLoader {

	/**
	 * Loads segment data for each query ID and returns a map of query ID to segment data.
	 *
	 * @param consents Consent settings from the Consent SDK.
	 * @param onComplete Callback to return the map of loaded segment data.
	 */
	override fun load(
		consents: Consents2,
		onComplete: (Map<String, Set<String>>) -> Unit
	) {
		// All callbacks share this map and the counter. A failed query still counts toward
		// completion but adds no entry.
		val result = mutableMapOf<String, Set<String>>()
		val totalQueries = queryIds.size
		var completedQueries = 0

		// onComplete fires once, when the count reaches the number of query IDs. For example, with
		// 3 IDs and one failure, it runs after the third callback with a 2-entry map.
		fun finalizeIfComplete() {
			completedQueries++
			if (completedQueries == totalQueries) {
				onComplete(result)
			}
		}

		// With no IDs the counter could never reach zero through a callback, so completion is
		// reported directly.
		if (queryIds.isNotEmpty()) {
			queryIds.forEach { queryId ->
                fetchSegment(
                    onSuccess = { data ->
                        result[queryId] = data
                        finalizeIfComplete()
                    },
                    onError = { ex ->
                        logger.error("Failed to retrieve segments : $ex")
                        finalizeIfComplete()
                    }
                )
            }
		} else {
			onComplete(emptyMap())
		}
	}

    // Requests the segments from the SDK, triggering callbacks based on success or failure.
    private fun fetchSegment(
        onSuccess: (Set<String>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The request carries no query ID. The result is stored under whichever ID started this
        // call.
        cyrifenWrapper.requestSegments(callback = object : ResultCallback<Array<String>> {
            override fun onResult(segments: Array<String>) {
                // Duplicate segments collapse into one set entry.
                onSuccess(segments.toSet())
            }

            override fun onError(exception: Exception) {
                onError.invoke(exception)
            }
        })
    }
}
