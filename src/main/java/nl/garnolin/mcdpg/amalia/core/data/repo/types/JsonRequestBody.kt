/*
 * Request body that sends a given string as JSON.
 */
package nl.garnolin.mcdpg.amalia.core.data.repo.types

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class JsonRequestBody(val json: String) : RequestBody() {

    override fun contentType(): MediaType {
        return "application/json".toMediaType()
    }

    /**
     * The string is written as UTF-8. contentLength is not overridden, so it stays -1 and OkHttp
     * sends the body with an unknown length.
     */
    override fun writeTo(sink: BufferedSink) {
        sink.writeString(json, Charsets.UTF_8)
    }
}
