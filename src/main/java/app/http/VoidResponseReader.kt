/*
 * Ignores the body and returns null, for requests whose response content goes unused.
 */
package app.http

import java.io.InputStream

class VoidResponseReader : ResponseReader<Void?> {
    override fun read(inputStream: InputStream) = null
}
