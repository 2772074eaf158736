package ad.config

import java.io.PrintWriter
import java.io.StringWriter

class StackTraceFormatter(val stringWriter: StringWriter = StringWriter()) {
    /**
     * Only the cause's stack trace is written, and an exception with no cause yields "Unknown
     * error".
     */
    fun format(input: Exception): String {
        return input.cause?.let {
            // Each call appends to the shared writer, so the result also holds traces from earlier
            // calls on this instance.
            it.printStackTrace(PrintWriter(stringWriter))
            stringWriter.toString()
        }
            ?: "Unknown error"
    }
}
