package outbrain

import wj.f_2

/** Creates Outbrain requests */
fun interface RequestBuilder {
    /**
     * Single abstract method, so a lambda can serve as an implementation.
     */
    fun createRequest(contentUrl: String, widgetType: String): f_2
}
