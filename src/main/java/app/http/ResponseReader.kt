/*
 * Turns a response body stream into a value of type R.
 */
package app.http

import java.io.InputStream

interface ResponseReader<R> {
    fun read(inputStream: InputStream): R
}
