/*
 * Decodes a byte stream into buffered text in a given charset, for use by StringResponseReader.
 */
package app.http

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

object ReaderFactory {
    fun newReader(inputStream: InputStream, charset: Charset): BufferedReader =
        BufferedReader(InputStreamReader(inputStream, charset))
}
