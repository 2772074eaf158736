/*
 * Functional interface, so a lambda can build each OBRequest.
 */
package outbrain

import com.outbrain.OBSDK.Entities.OBRequest

/** Creates Outbrain requests */
fun interface RequestBuilder {
    fun createRequest(contentUrl: String, widgetType: String): OBRequest
}
