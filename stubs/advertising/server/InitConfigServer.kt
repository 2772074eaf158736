// Stand-in for the advertising SDK's init-config service (its "advertisingsdk/init" endpoint), which is
// not rebuilt here. It runs on this machine over HTTPS (see LocalHttps), on a port chosen at start; the
// app reaches it through the setting "advertising.init.baseUrl" (Environment.host). It serves the init
// config put in for a platform profile, to a POST that carries the API key it was set up with and a body
// that names the SDK, app and OS versions and the OS; it refuses any other request.
package advertising.server

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject

class InitConfigServer(private val apiKey: String) : AutoCloseable {
    /** The init config of each platform profile, as JSON. */
    val configs: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    private val server = LocalHttps.server("/mobile/") { answer(it) }

    val baseUrl: String get() = "https://localhost:${server.address.port}"

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val profile = Regex("/mobile/([^/]+)/advertisingsdk/init").matchEntire(exchange.requestURI.path)?.groupValues?.get(1)
        val body = runCatching { JSONObject(exchange.requestBody.reader().readText()) }.getOrNull()
        val config = profile?.let { configs[it] }
        val (status, answer) = when {
            exchange.requestMethod != "POST" || config == null -> 404 to """{"message":"Not Found"}"""
            exchange.requestHeaders.getFirst("x-api-key") != apiKey -> 403 to """{"message":"Forbidden"}"""
            body == null || listOf("sdkVersion", "appVersion", "osVersion", "os").any { body.optString(it).isEmpty() } ->
                400 to """{"message":"Invalid request body"}"""
            else -> 200 to """{"initConfig":$config}"""
        }
        LocalHttps.reply(exchange, status, answer)
    }
}
