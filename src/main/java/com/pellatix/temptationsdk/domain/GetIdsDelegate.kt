package com.pellatix.temptationsdk.domain

import com.pellatix.temptationsdk.data.model.IdsResponse
import com.pellatix.temptationsdk.data.model.SdkErrorType

/**
 * Receives the zone or template ids asked for, or the error.
 */
interface GetIdsDelegate {
    fun success(idsResponse: IdsResponse)

    fun error(sdkErrorType: SdkErrorType, message: String)
}
