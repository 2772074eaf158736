/*
 * Supplies app-wide objects from the init bundle: the Application, its SharedPrefs, a Moshi with
 * the SDK's position and template adapters, and the UI scope and IO context. In test mode the IO
 * context switches to the UI scope's context. The module itself is obtained through the
 * SingletonHolder companion.
 */
package com.pellatix.temptationsdk.di

import android.app.Application
import com.pellatix.temptationsdk.base.SingletonHolder
import com.pellatix.temptationsdk.data.SharedPrefs
import com.pellatix.temptationsdk.data.model.TemptationInitBundle
import com.pellatix.temptationsdk.viewEngine.base.PositionJsonAdapter
import com.pellatix.temptationsdk.viewEngine.base.TemplateJsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

internal class TemptationModule(private val args: Args) : TemptationDependencies {

    override val sharedPrefs: SharedPrefs by lazy {
        SharedPrefs(args.temptationInitBundle.context)
    }

    override val context: Application by lazy {
        args.temptationInitBundle.context
    }

    /**
     * Rebuilt on every read, so each caller that keeps the result holds its own Moshi and its own
     * adapter cache.
     */
    override val moshi: Moshi
        get() = Moshi.Builder()
            .add(PositionJsonAdapter())
            .add(TemplateJsonAdapter())
            .build()

    override val scopeIO: CoroutineContext
        get() = if (args.isTesting) {
            // Keep running all the coroutine in the same TestCoroutineScope
            args.scopeUI.coroutineContext
        } else {
            args.scopeIO
        }

    override val scopeUI: CoroutineScope
        get() = args.scopeUI

    companion object :
        SingletonHolder<TemptationModule, Args>({ TemptationModule(it) })

    /**
     * Every default-constructed Args creates a fresh main-dispatcher scope with its own Job.
     */
    class Args(
        val temptationInitBundle: TemptationInitBundle = TemptationInitBundle(null, "", ""),
        val isTesting: Boolean = false,
        val scopeUI: CoroutineScope = CoroutineScope(Dispatchers.Main + Job()),
        val scopeIO: CoroutineContext = Dispatchers.IO,
    )
}
