package outbrain

import com.outbrain.OBSDK.Entities.OBRequest

/** Default implementation that creates an Outbrain request */
object DefaultRequestBuilder : RequestBuilder {
    /**
     * Arguments pass straight through in order: content URL, then widget type.
     */
    override fun createRequest(contentUrl: String, widgetType: String): OBRequest = OBRequest(contentUrl, widgetType)
}
