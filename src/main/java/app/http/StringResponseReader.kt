/*
 * Reads the whole response body into one String, decoding it with the given charset, which is the
 * platform default unless one is passed.
 */
package app.http

import java.io.InputStream
import java.nio.charset.Charset

class StringResponseReader(
    val charset: Charset = Charset.defaultCharset(),
    val bufferedReaderFactory: ReaderFactory = ReaderFactory
) : ResponseReader<String> {
    override fun read(inputStream: InputStream): String {
        return bufferedReaderFactory.newReader(inputStream, charset).use { reader ->
            reader.readText()
        }
    }

}
