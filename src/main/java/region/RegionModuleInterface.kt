/*
 * Contract the application object provides for region URLs, storage and tracking.
 */
package region

interface RegionModuleInterface {
    fun getRegionsBaseUrl(): String
    fun storeRegions(key: String, values: Array<String>)
    fun trackEvent(eventName: String, params: HashMap<String, Any>)
}
