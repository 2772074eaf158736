package app.cdb.messages

import logging.LogMessage

object CdbMessages {
    /**
     * Compose a CDB response message to log
     * @param responsePayload The response payload from the CDB request.
     * @return Message to be logged.
     */
    @JvmStatic
    fun cdbResponseMessage(responsePayload: String) =
        LogMessage(message = "CDB Response received: $responsePayload")
    /**
     * Compose a CDB request message to log
     * @param requestPayload The request payload for the CDB request that will be executed.
     * @return Message to be logged.
     */
    @JvmStatic
    fun cdbRequestMessage(requestPayload: String) =
        LogMessage(message = "CDB Request initiated: $requestPayload")
}
