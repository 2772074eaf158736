/*
 * Builds the SDK's HTTP stack on demand: an HTTP client, a TMS client over it with a parser, and a
 * TMS service running that client on the IO context from Args.
 */
package com.pellatix.temptationsdk.di

import com.pellatix.temptationsdk.base.SingletonHolder
import com.pellatix.temptationsdk.data.model.TemptationInitBundle
import com.pellatix.temptationsdk.data.network.HttpClient
import com.pellatix.temptationsdk.data.network.TmsClientImpl
import com.pellatix.temptationsdk.data.network.TmsServiceImpl
import com.pellatix.temptationsdk.data.parser.PayWallParser
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Networking Module class
 *
 * @constructor Create instance of networking module
 */
internal class NetworkModule(private val args: Args) : NetworkDependencies {

    override val httpClient: HttpClient by lazy {
        HttpClient(args.temptationInitBundle.apiBaseUrl.toString())
    }

    /**
     * This is lazy, so it keeps the parser from its first access, and later reads of parser never
     * reach it.
     */
    override val tmsClient: TmsClientImpl by lazy {
        TmsClientImpl(httpClient, parser)
    }

    override val tmsService: TmsServiceImpl by lazy {
        TmsServiceImpl(
            tmsClient,
            IO = scopeIO,
        )
    }

    /**
     * This is a getter, not a stored value, so each read builds a new PayWallParser around a new
     * Moshi from TemptationModule, fetched with default Args.
     */
    override val parser: PayWallParser
        get() = PayWallParser(TemptationModule.getInstance(TemptationModule.Args()).moshi)

    override val scopeIO: CoroutineContext
        get() = args.scopeIO

    companion object :
        SingletonHolder<NetworkModule, Args>({ NetworkModule(it) })

    class Args(
        val temptationInitBundle: TemptationInitBundle = TemptationInitBundle(null, "", ""),
        val isTesting: Boolean = false,
        val scopeIO: CoroutineContext = Dispatchers.IO,
    )

}
