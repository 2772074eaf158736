package com.pellatix.temptationsdk.domain

import com.pellatix.temptationsdk.data.model.ResolveResponse
import com.pellatix.temptationsdk.data.model.SdkErrorType

/**
 * Receives the outcome of a resolve: exactly one of success or error per request.
 */
interface ResolveDelegate {
    fun success(resolveResponse: ResolveResponse)

    fun error(sdkErrorType: SdkErrorType, error: Exception)
}
