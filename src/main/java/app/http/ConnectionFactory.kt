/*
 * Opens a CloseableConnection for a URL string; HttpClient2 goes through this interface.
 */
package app.http

interface ConnectionFactory {
    fun open(url: String): CloseableConnection
}
