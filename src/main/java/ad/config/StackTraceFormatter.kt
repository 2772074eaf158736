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
            // Each call clears the shared writer first, so the result holds only this call's
            // trace.
            stringWriter.buffer.setLength(0)
            it.printStackTrace(PrintWriter(stringWriter))
            stringWriter.toString()
        }
            ?: "Unknown error"
    }
}
