// Stand-in for the publisher's servers the app's secondary screens talk to (the mobile API's
// section pages, article details, regions, weather and editorial tips; the platform's push registrations, terms of use and
// remote configuration), which are not rebuilt here. It runs on this machine, on a port chosen at
// start; the app reaches it through the "network.baseUrl" setting of RetrofitProvider. It serves
// what is put into it and keeps what the app sends.
package newsapi

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.MultipartReader
import okio.buffer
import okio.source

class NewsApiServer : AutoCloseable {
    /** A received tip: its text parts and the name and size of each file. */
    data class Tip(val fields: Map<String, String>, val files: Map<String, Int>)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Articles of the "nieuw" section, as the API's article objects. */
    val articles = mutableListOf<Map<String, Any?>>()
    /** The mobile API's article details (content URL, title...) by article id. */
    val articleDetails = mutableMapOf<String, Map<String, Any?>>()
    val regions = mutableListOf<Map<String, String>>()
    var termsHtml = ""
    /** The remote configuration document. */
    var config: Map<String, Any?> = emptyMap()
    /** The weather widget's data without a location. */
    var weather: Map<String, Any?> = emptyMap()
    /** The weather widget's data for a location, by "countryCode/postalCode". */
    val weatherByLocation = mutableMapOf<String, Map<String, Any?>>()
    val tips = mutableListOf<Tip>()
    /** The category ids each device token is registered for. */
    val registrations = mutableMapOf<String, List<String>>()

    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/mobile/sections/nieuw/") {
            reply(it, mapOf("mainContent" to listOf(mapOf("articleList" to articles))))
        }
        server.createContext("/mobile/article/") { articleDetail(it) }
        server.createContext("/mobile/regions") { reply(it, regions) }
        server.createContext("/mobile/editorial-tips") { receiveTip(it) }
        server.createContext("/push/registrations") { register(it) }
        server.createContext("/legal/terms-of-use") { reply(it, mapOf("html" to termsHtml)) }
        server.createContext("/config/app/prod/") { reply(it, config) }
        server.createContext("/mobile/widget/weather") {
            val location = it.requestURI.path.removePrefix("/mobile/widget/weather").trim('/')
            reply(it, if (location.isEmpty()) weather else weatherByLocation[location])
        }
        server.start()
    }

    override fun close() = server.stop(0)

    /** An article's details by the id ending the path; an id with none is not found. */
    private fun articleDetail(exchange: HttpExchange) {
        reply(exchange, articleDetails[exchange.requestURI.path.substringAfterLast('/')]?.let { mapOf("articleDetail" to it) })
    }

    private fun receiveTip(exchange: HttpExchange) {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
        val fields = mutableMapOf<String, String>()
        val files = mutableMapOf<String, Int>()
        MultipartReader(exchange.requestBody.source().buffer(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val body = part.body.readByteArray()
                if (fileName != null) files[fileName] = body.size else fields[name] = String(body)
            }
        }
        synchronized(tips) { tips += Tip(fields, files) }
        reply(exchange, mapOf("status" to "received"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun register(exchange: HttpExchange) {
        val body = gson.fromJson(exchange.requestBody.reader(), Map::class.java) as Map<String, Any?>
        val ids = (body["registrations"] as List<Map<String, String>>).map { it.getValue("categoryId") }
        synchronized(registrations) { registrations[body["deviceToken"] as String] = ids }
        reply(exchange, mapOf("registrations" to ids.map { mapOf("categoryId" to it) }))
    }

    /** The body as JSON; none is not found. */
    private fun reply(exchange: HttpExchange, body: Any?) {
        if (body == null) return exchange.sendResponseHeaders(404, -1).also { exchange.close() }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
