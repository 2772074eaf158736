package network

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The API's ISO-8601 timestamps, e.g. "2024-05-01T14:05:00+02:00". One format per thread, since
 * SimpleDateFormat is not thread-safe.
 */
object TimestampFormat : ThreadLocal<DateFormat>() {
    override fun initialValue(): DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT)
}
