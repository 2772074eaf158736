// Stand-in for the public certificate that the advertising SDK's servers present (its HttpClient2 opens
// HTTPS only): their stand-ins on this machine serve HTTPS with a certificate for "localhost" that the
// JDK's keytool makes for this run, and the run trusts it as a device trusts a certificate its user
// installed: every HttpsURLConnection trusts the JDK's certificate authorities and this certificate.
package advertising.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object LocalHttps {
    private val password = "localhost".toCharArray()

    private val keyStore: KeyStore by lazy {
        val file = File.createTempFile("localhost", ".p12").apply { delete(); deleteOnExit() }
        val keytool = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "localhost",
            "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "1",
            "-storetype", "PKCS12", "-keystore", file.path, "-storepass", String(password),
        ).redirectErrorStream(true).start()
        check(keytool.waitFor() == 0) { keytool.inputStream.reader().readText() }
        KeyStore.getInstance(file, password)
    }

    private val serverContext: SSLContext by lazy {
        val trusted = KeyStore.getInstance(File(System.getProperty("java.home"), "lib/security/cacerts"), "changeit".toCharArray())
        trusted.setCertificateEntry("localhost", keyStore.getCertificate("localhost"))
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    /** An HTTPS server on localhost at a port chosen now, started with [handler] answering under [path]. */
    fun server(path: String, handler: HttpHandler): HttpsServer =
        HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            .apply { httpsConfigurator = HttpsConfigurator(serverContext); createContext(path, handler); start() }

    fun reply(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
