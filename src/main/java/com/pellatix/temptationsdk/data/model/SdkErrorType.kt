package com.pellatix.temptationsdk.data.model

enum class SdkErrorType {
    /** The SDK itself failed: missing configuration, or a template that can't be mapped to views. */
    LIBRARY_ERROR,

    /** The server could not be reached or answered with an error status. */
    SERVICE_ERROR,

    /** The server's answer could not be parsed. */
    PARSE_RESPONSE_ERROR
}
