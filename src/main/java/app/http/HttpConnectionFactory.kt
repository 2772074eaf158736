/*
 * Builds connections from URL strings by opening them through UrlFactory and wrapping the result
 * so it can be closed.
 */
package app.http

import javax.net.ssl.HttpsURLConnection

class HttpConnectionFactory(
    private val urlFactory: UrlFactory = UrlFactory,
    private val closeableUrlConnectionFactory: CloseableConnection.Companion = CloseableConnection
) : ConnectionFactory {
    override fun open(url: String): CloseableConnection {
        // A non-https URL yields a plain HttpURLConnection, so this cast throws
        // ClassCastException.
        val connection = urlFactory.toUrl(url).openConnection() as HttpsURLConnection
        return closeableUrlConnectionFactory.create(connection)
    }
}
