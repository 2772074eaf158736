/*
 * Declares the networking objects that other code reaches through NetworkDependencies.instance.
 */
package com.pellatix.temptationsdk.di

import com.pellatix.temptationsdk.data.network.HttpClient
import com.pellatix.temptationsdk.data.network.TmsClient
import com.pellatix.temptationsdk.data.network.TmsService
import com.pellatix.temptationsdk.data.parser.PayWallParser
import kotlin.coroutines.CoroutineContext

internal interface NetworkDependencies {

    val httpClient: HttpClient

    val tmsClient: TmsClient

    val tmsService: TmsService

    val scopeIO: CoroutineContext

    val parser: PayWallParser

    companion object {
        /**
         * Dependencies.installDependencies assigns this field. As with any lateinit property,
         * reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: NetworkDependencies
    }

}
