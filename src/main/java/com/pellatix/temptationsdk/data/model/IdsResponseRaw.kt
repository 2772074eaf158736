/*
 * Carries a required ids array and implements Mappable. Because isValid returns true, mapToResult
 * returns Success wrapping a new IdsResponseRaw that holds the same array instance.
 */
package com.pellatix.temptationsdk.data.model

import com.pellatix.temptationsdk.data.network.Failure
import com.pellatix.temptationsdk.data.network.Mappable
import com.pellatix.temptationsdk.data.network.Result
import com.pellatix.temptationsdk.data.network.Success
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IdsResponseRaw(val ids: Array<String>) : Mappable<IdsResponseRaw> {

    override fun mapToResult(): Result<IdsResponseRaw> =
        if (isValid())
            Success(IdsResponseRaw(this.ids))
        else
            Failure(Exception("no such case"))

    override fun isValid(): Boolean = true
}
