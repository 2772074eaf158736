package outbrain

import wj.f_2

/** Default implementation that creates an Outbrain request */
object DefaultRequestBuilder : RequestBuilder {
    /**
     * Arguments pass straight through in order: content URL, then widget type.
     */
    override fun createRequest(contentUrl: String, widgetType: String): f_2 = f_2(contentUrl, widgetType)
}
