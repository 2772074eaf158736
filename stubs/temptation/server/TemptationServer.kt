/*
 * Stand-in for the paywall ("temptation") server that the Temptation SDK calls: the real service
 * can't be had here. It answers POST /rest/zones/{zone}/_resolve from the request alone, on
 * localhost at a port chosen when it starts; the app reaches it through the setting
 * temptation.baseUrl (see app.paywall.TemptationResolver).
 *
 * It never grants access that the request didn't earn: content is reduced (the paywall applies)
 * unless the request's userId belongs to a subscriber, and it knows no subscriber until a test's
 * own call adds one. A request's paid or accessLevel claims grant nothing.
 */
package temptation.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class TemptationServer {

    private class StoredTemplate(val id: String, val position: String, val html: String?, val json: String?)

    private val zones = HashMap<String, MutableList<StoredTemplate>>()
    private val subscribers = HashSet<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Every resolve request's parameters, in arrival order. */
    val resolveRequests: MutableList<JSONObject> = java.util.Collections.synchronizedList(ArrayList())

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): TemptationServer = apply {
        server.createContext("/rest/zones/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Adds a template to a zone: html makes an HTML template, json a native one. */
    fun addTemplate(zoneId: String, id: String, position: String, html: String? = null, json: String? = null) {
        synchronized(zones) { zones.getOrPut(zoneId) { ArrayList() }.add(StoredTemplate(id, position, html, json)) }
    }

    /** Only a test's own call makes a user a subscriber. */
    fun addSubscriber(userId: String) {
        synchronized(subscribers) { subscribers.add(userId) }
    }

    private fun handle(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.removePrefix("/rest/zones/").split("/")
        if (exchange.requestMethod != "POST" || parts.size != 2 || parts[1] != "_resolve") {
            return respond(exchange, 404, JSONObject().put("statusCode", 404).put("message", "not found"))
        }
        if (exchange.requestHeaders.getFirst("X-Api-Key").isNullOrEmpty()) {
            return respond(exchange, 401, JSONObject().put("statusCode", 401).put("message", "api key missing"))
        }
        val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
        resolveRequests.add(request)
        val templates = synchronized(zones) { zones[parts[0]]?.toList() }
            ?: return respond(exchange, 404, JSONObject().put("statusCode", 404).put("message", "unknown zone ${parts[0]}"))

        val userId = request.optString("userId")
        val subscriber = userId.isNotEmpty() && synchronized(subscribers) { userId in subscribers }
        val preferNative = request.optString("preferredTemplateType") == "native"
        val answered = if (subscriber) emptyList() else templates.sortedBy { (it.json != null) != preferNative }
        val body = JSONObject()
            .put("reduced", !subscriber)
            .put("tracking", JSONObject().put("id", request.optString("trackingId").ifEmpty { UUID.randomUUID().toString() }))
            .put("auth", if (subscriber) "subscriber" else if (userId.isNotEmpty()) "registered" else "anonymous")
            .put("templates", JSONArray(answered.map { template ->
                JSONObject().put("id", template.id).put("position", template.position).put("scrollable", false)
                    .put("html", template.html).put("json", template.json)
            }))
        respond(exchange, 200, body)
    }

    private fun respond(exchange: HttpExchange, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
