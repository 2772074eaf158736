// Stand-in for Plista's widget server (the recommendations of a Plista widget), which is not rebuilt
// here. It runs on this machine over HTTPS (see LocalHttps), on a port chosen at start; the app reaches
// it through the "endpoint" of a Plista ad's config. For the public key and the widgets it was set up
// with, a widget request gets as many articles and ads as it asks for, of the page it names, their titles
// cut to its title length; an unknown key or widget is refused.
package advertising.server

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject

class PlistaServer(private val publicKey: String, private val widgets: Set<String>) : AutoCloseable {
    private val server = LocalHttps.server("/widget") { answer(it) }

    val endpoint: String get() = "https://localhost:${server.address.port}/widget"

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val request = runCatching { JSONObject(exchange.requestBody.reader().readText()) }.getOrNull()
        val widget = request?.optString("widget_name").orEmpty()
        when {
            request == null || request.optString("public_key") != publicKey -> LocalHttps.reply(exchange, 401, """{"error":"unknown public key"}""")
            widget !in widgets -> LocalHttps.reply(exchange, 404, """{"error":"unknown widget $widget"}""")
            else -> {
                val page = request.getJSONObject("app").optString("content_url")
                val titleLength = request.getJSONObject("recommendation").getInt("title_length")
                fun items(type: String, count: Int) = (1..count).map {
                    JSONObject().put("type", type).put("title", "$widget $type $it".take(titleLength)).put("url", "$page#$widget-$type-$it")
                }
                val items = items("article", request.getInt("article_count")) + items("ad", request.getInt("max_ad_count"))
                LocalHttps.reply(exchange, 200, JSONObject().put("items", JSONArray(items)).toString())
            }
        }
    }
}
