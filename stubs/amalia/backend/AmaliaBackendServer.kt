// Stand-in for the player's backends (the MyChannels API, the Target ad-tag service, Omny Studio and
// its consumption API), which can't be had here: an HTTP server on this machine, on a port chosen at
// runtime. A request for a path gets what was published at that path (byte ranges included), or 404
// when nothing was; request bodies are kept. start() points the backend settings that RetrofitFactory
// reads (its system properties) at this server.
package amalia.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

object AmaliaBackendServer {
    private val SETTINGS = listOf("amalia.api.url", "amalia.target.url", "amalia.omny.url", "amalia.omnyTracking.url")
    private val published = ConcurrentHashMap<String, Pair<String, ByteArray>>()

    /**
     * The paths and bodies of the requests that carried a body, in arrival order.
     */
    val received = CopyOnWriteArrayList<Pair<String, String>>()

    /**
     * The base URL, ending in "/"; the server starts on first use.
     */
    val baseUrl: String by lazy { start() }

    fun publish(path: String, body: ByteArray, contentType: String = "application/json") {
        published["/" + path.removePrefix("/")] = contentType to body
    }

    fun publish(path: String, json: String) = publish(path, json.toByteArray())

    private fun start(): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.executor = Executors.newCachedThreadPool { Thread(it, "AmaliaBackendServer").apply { isDaemon = true } }
        server.start()
        val url = "http://localhost:${server.address.port}/"
        SETTINGS.forEach { System.setProperty(it, url) }
        return url
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        if (body.isNotEmpty()) received.add(path to String(body))
        val (contentType, content) = published[path] ?: return exchange.sendResponseHeaders(404, -1)
        val range = Regex("bytes=(\\d+)-(\\d*)").find(exchange.requestHeaders.getFirst("Range") ?: "")
        val from = range?.groupValues?.get(1)?.toInt() ?: 0
        val to = range?.groupValues?.get(2)?.toIntOrNull() ?: (content.size - 1)
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        if (range != null) exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${content.size}")
        exchange.sendResponseHeaders(if (range != null) 206 else 200, (to - from + 1).toLong())
        exchange.responseBody.write(content, from, to - from + 1)
    }
}
