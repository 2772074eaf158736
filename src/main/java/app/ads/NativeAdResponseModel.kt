/*
 * Wraps an AppNexus NativeAdResponse, copying its standard fields and reading extras from the
 * JSONObject under the "ELEMENT" native key. If that key is absent or not a JSONObject, address is
 * null and subItems is empty.
 */
package app.ads

import com.appnexus.opensdk.NativeAdResponse

import org.json.JSONObject

data class NativeAdResponseModel(
    val nativeAdResponse: NativeAdResponse
) {
    val element: JSONObject? = nativeAdResponse.nativeElements["ELEMENT"] as? JSONObject
    val title: String? = nativeAdResponse.title
    val description: String? = nativeAdResponse.description
    val imageUrl: String? = nativeAdResponse.imageUrl
    val iconUrl: String? = nativeAdResponse.iconUrl
    val sponsoredBy: String? = nativeAdResponse.sponsoredBy
    val callToAction: String? = nativeAdResponse.callToAction
    val address: String? = element?.optString("address")
    /**
     * Probes slots 1 to 10 (image1.url, body1, ctatext1, and so on) and keeps only the slots with
     * some non-empty value, in slot order.
     */
    val subItems: List<SubItem> = (1..10)
        .map {
            val image = element?.optJSONObject("image$it")?.optString("url")
            val body =  element?.optString("body$it")
            val ctaText = element?.optString("ctatext$it")
            SubItem(image, body, ctaText)
        }
        .filter { it.hasContent }


    data class SubItem(
        val image: String?,
        val body: String?,
        val callToAction: String?
    ) {
        val hasContent = !image.isNullOrEmpty() || !body.isNullOrEmpty() || !callToAction.isNullOrEmpty()
    }

    companion object
}
