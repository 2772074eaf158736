/*
 * Parses a URL string; a malformed one throws MalformedURLException.
 */
package app.http

import java.net.URL

object UrlFactory {
    fun toUrl(url: String): URL = URL(url)
}
