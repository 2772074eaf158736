// Stand-in for the sign-in service (the OIDC server the PipOidc SDK talks to, and the app API's
// session-token endpoints), which is not rebuilt here. It runs on this machine, on a port chosen at
// start; the app reaches it through its settings (PipOidc's baseUrl, ServiceFactory's
// "token.api.url"). Any email signs in, without a password.
package signin

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SignInServer(private val clientId: String) : AutoCloseable {
    private class Grant(val email: String, val challenge: String, val redirectUri: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val json = Moshi.Builder().build().adapter<Map<String, Any?>>(Map::class.java)
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val codes = mutableMapOf<String, Grant>()
    private val accessTokens = mutableMapOf<String, String>()
    private val b64 = Base64.getUrlEncoder().withoutPadding()

    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/authorize") { authorize(it) }
        server.createContext("/token") { token(it) }
        server.createContext("/authentication/token/exchange") { exchange(it) }
        server.createContext("/authentication/token/migrate") { migrate(it) }
        server.start()
    }

    override fun close() = server.stop(0)

    /** A token of the legacy authorization service, as older app versions stored it. */
    fun legacyToken(email: String) = sign("kubus-authorization-1", claims(email))

    private fun claims(email: String) = mapOf(
        "sub" to UUID.nameUUIDFromBytes(email.toByteArray()).toString(), "email" to email,
        "name" to email.substringBefore('@')
    )

    private fun sign(kid: String, claims: Map<String, Any?>): String {
        val header = b64.encodeToString(json.toJson(mapOf("alg" to "HS256", "typ" to "JWT", "kid" to kid)).toByteArray())
        val body = b64.encodeToString(json.toJson(claims).toByteArray())
        return "$header.$body.${b64.encodeToString(hmac("$header.$body"))}"
    }

    private fun hmac(text: String) =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(text.toByteArray())

    /** The claims of a token this server signed under a kid with [kidPrefix], else null. */
    private fun verify(token: String?, kidPrefix: String): Map<String, Any?>? {
        val parts = token?.split('.')?.takeIf { it.size == 3 } ?: return null
        if (!MessageDigest.isEqual(b64.encodeToString(hmac("${parts[0]}.${parts[1]}")).toByteArray(), parts[2].toByteArray())) return null
        val header = json.fromJson(String(Base64.getUrlDecoder().decode(parts[0])))!!
        if ((header["kid"] as? String)?.startsWith(kidPrefix) != true) return null
        return json.fromJson(String(Base64.getUrlDecoder().decode(parts[1])))
    }

    private fun form(text: String?) = text.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun reply(exchange: HttpExchange, status: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun error(exchange: HttpExchange, status: Int, error: String) = reply(exchange, status, json.toJson(mapOf("error" to error)))

    /** GET shows the sign-in form; POST with an email sends the browser back with a code. */
    private fun authorize(exchange: HttpExchange) {
        val query = form(exchange.requestURI.rawQuery)
        if (query["client_id"] != clientId || query["redirect_uri"] == null || query["code_challenge"] == null) {
            return error(exchange, 400, "invalid_request")
        }
        if (exchange.requestMethod == "GET") {
            return reply(
                exchange, 200, "<form method=\"post\"><input name=\"email\" type=\"email\"><button>Inloggen</button></form>",
                "text/html"
            )
        }
        val email = form(exchange.requestBody.reader().readText())["email"] ?: return error(exchange, 400, "invalid_request")
        val code = UUID.randomUUID().toString()
        synchronized(codes) { codes[code] = Grant(email, query["code_challenge"]!!, query["redirect_uri"]!!) }
        exchange.responseHeaders.add("Location", "${query["redirect_uri"]}?code=$code&state=${URLEncoder.encode(query["state"].orEmpty(), "UTF-8")}")
        exchange.sendResponseHeaders(302, -1)
        exchange.close()
    }

    /** Authorization-code grant with PKCE: one use per code. */
    private fun token(exchange: HttpExchange) {
        val params = form(exchange.requestBody.reader().readText())
        val grant = synchronized(codes) { codes.remove(params["code"]) }
        val challenge = params["code_verifier"]?.let { b64.encodeToString(MessageDigest.getInstance("SHA-256").digest(it.toByteArray())) }
        if (params["grant_type"] != "authorization_code" || grant == null || params["client_id"] != clientId ||
            params["redirect_uri"] != grant.redirectUri || challenge != grant.challenge
        ) return error(exchange, 400, "invalid_grant")
        val idToken = sign("pip-oidc", claims(grant.email) + ("aud" to clientId))
        val accessToken = UUID.randomUUID().toString()
        synchronized(accessTokens) { accessTokens[accessToken] = idToken }
        reply(exchange, 200, json.toJson(mapOf("id_token" to idToken, "access_token" to accessToken, "token_type" to "Bearer")))
    }

    /** An id token and its access token, both from this server, for a session token. */
    private fun exchange(exchange: HttpExchange) {
        val body = json.fromJson(exchange.requestBody.reader().readText()).orEmpty()
        val idToken = body["idToken"] as? String
        val claims = verify(idToken, "pip-oidc")
        if (claims == null || synchronized(accessTokens) { accessTokens[body["accessToken"]] } != idToken) {
            return error(exchange, 401, "invalid_token")
        }
        reply(exchange, 200, json.toJson(mapOf("jwt" to sign("session-1", claims - "aud"))))
    }

    /** A legacy token for a session token with the same claims. */
    private fun migrate(exchange: HttpExchange) {
        val claims = verify(json.fromJson(exchange.requestBody.reader().readText())?.get("jwt") as? String, "kubus-authorization")
            ?: return error(exchange, 401, "invalid_token")
        reply(exchange, 200, json.toJson(mapOf("jwt" to sign("session-1", claims))))
    }
}
