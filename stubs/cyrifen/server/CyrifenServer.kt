// Stand-in for the location SDK's API server, which can't be had here: a local HTTP server on a
// port chosen at runtime (the SDK reaches it through the base URL setting, config.DateFormats).
// It checks each request's HMAC signature against the API credentials, keeps every request it
// receives, serves the documents put into it, and answers the geofence status and trigger calls
// from its stored geofences and notifications. Anything else it accepts with {"data":1}.
package cyrifen.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class CyrifenServer(private val keyId: String, private val secretKey: String) {

    class Received(val method: String, val path: String, val body: String, val signed: Boolean)

    val received = CopyOnWriteArrayList<Received>()
    private val documents = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://localhost:${server.address.port}"

    init {
        server.createContext("/") { handle(it) }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    /** Puts a document that GET requests for the path receive. */
    fun put(path: String, json: String) {
        documents[path] = json
    }

    /** Forgets every document and request. */
    fun clear() {
        documents.clear()
        received.clear()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val signed = isSigned(exchange, path, body)
        received += Received(exchange.requestMethod, path, body, signed)
        val (status, answer) = when {
            !signed -> 401 to """{"error":"invalid signature"}"""
            exchange.requestMethod == "GET" -> documents[path]?.let { 200 to it } ?: (404 to """{"error":"not found"}""")
            path.endsWith("/geofences/status") -> 200 to geofenceStatus(JSONObject(body).optString("checksum"))
            path.endsWith("/trigger") -> 200 to trigger(JSONObject(body).optString("nids"))
            else -> 200 to """{"data":1}"""
        }
        val bytes = answer.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The SDK signs method, content type, body hash, path and date with the secret key. */
    private fun isSigned(exchange: HttpExchange, path: String, body: String): Boolean {
        val headers = exchange.requestHeaders
        val date = headers.getFirst("X-Date") ?: return false
        val signable = exchange.requestMethod + (headers.getFirst("Content-Type") ?: "") +
            base64(hex("MD5", body.toByteArray())) + path + date
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secretKey.toByteArray(), "HmacSHA256")) }
        val signature = base64(mac.doFinal(signable.toByteArray()).joinToString("") { "%02x".format(it) })
        return headers.getFirst("Authorization") == "APIAuth-HMAC-SHA256 $keyId:$signature"
    }

    private fun geofenceStatus(clientChecksum: String): String {
        val checksum = hex("MD5", (documents["/api/2/geofences"] ?: "[]").toByteArray())
        val status = if (checksum == clientChecksum) "unchanged" else "changed"
        return JSONObject().put("data", JSONObject().put("status", status).put("checksum", checksum)).toString()
    }

    /** The first stored notification among the geofence's notification IDs, or no data. */
    private fun trigger(nids: String): String {
        val wanted = nids.split("|").toSet()
        val notification = documents.filterKeys { it.contains("/notifications/") }.values
            .flatMap { doc -> JSONObject(doc).optJSONArray("data").let { a -> (0 until (a?.length() ?: 0)).map { a!!.getJSONObject(it) } } }
            .firstOrNull { it.optString("nid") in wanted }
        return JSONObject().put("data", notification ?: JSONObject.NULL).toString()
    }

    private fun hex(algorithm: String, bytes: ByteArray) =
        MessageDigest.getInstance(algorithm).digest(bytes).joinToString("") { "%02x".format(it) }

    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())
}
