/*
 * Sends GET and POST requests on the IO dispatcher and turns a 200 response body into a value
 * through a ResponseReader. Each call opens a connection, configures it, writes the body for POST,
 * and then calls readResponse, which checks the status and passes the buffered body to the reader.
 * `use` disconnects the connection whether the call succeeds or throws.
 */
package app.http

import be.pellatix.advertising.banner.base.http.ResponseError
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HttpClient2(
    val connectionFactory: ConnectionFactory = HttpConnectionFactory(),
    val bufferedStreamFactory: BufferedStreamFactory = BufferedStreamFactory,
    val charset: Charset = Charset.defaultCharset()
) {

    fun <R> readResponse(
        connection: CloseableConnection,
        reader: ResponseReader<out R>
    ): R {
        connection.connection.connect()

        val statusCode = connection.connection.responseCode

        // Any code other than 200 raises ResponseError with the server's message, including other
        // 2xx codes such as 204.
        if (statusCode != 200) {
            throw ResponseError(statusCode, connection.connection.responseMessage)
        }

        return connection.inputStream
            .use { inputStream ->
                bufferedStreamFactory.bufferInput(inputStream)
                    .use(reader::read)
            }
    }

    suspend fun <R> get(url: String, reader: ResponseReader<out R>): R {
        return connectionFactory.open(url).use { connection ->
            connection.connection.doInput = true
            // Only the network work moves to IO; doInput is set on the caller's thread before
            // connecting.
            withContext(Dispatchers.IO) {readResponse(connection, reader)}
        }
    }

    suspend fun <R> post(
        url: String,
        headers: Map<String, String> = emptyMap(),
        body: String,
        reader: ResponseReader<out R>,
        contentType: String = "application/x-www-form-urlencoded"
    ): R {
        return connectionFactory.open(url).use { connection ->
            connection.connection.doInput = true
            connection.connection.doOutput = true
          withContext(Dispatchers.IO) {
              // 15000 ms, or 15 seconds, applies to POST only; GET keeps the connection's default
              // timeout.
              connection.connection.connectTimeout = 15000
              for ((k,v) in headers) {
                  connection.connection.setRequestProperty(k, v)
              }
              // Headers must be set before the output stream is opened, because opening it
              // connects. Content-Type is set last, so it overrides any Content-Type passed in
              // headers.
              connection.connection.setRequestProperty("Content-Type", contentType)
              connection.outputStream
                  .use { outputStream ->
                      bufferedStreamFactory.bufferOutput(outputStream).use { bos ->
                          bos.write(body.toByteArray(charset))
                          bos.flush()
                      }
                  }
              readResponse(connection, reader)
          }
        }
    }

    companion object
}
