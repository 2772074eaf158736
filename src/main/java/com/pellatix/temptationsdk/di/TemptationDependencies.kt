/*
 * Declares the app-level objects shared across the SDK, reached through the instance field that
 * Dependencies.installDependencies assigns; reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.pellatix.temptationsdk.di

import android.app.Application
import com.pellatix.temptationsdk.data.SharedPrefs
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

internal interface TemptationDependencies {

    val sharedPrefs: SharedPrefs

    val context: Application

    val scopeUI: CoroutineScope

    val scopeIO: CoroutineContext

    val moshi: Moshi

    companion object {
        lateinit var instance: TemptationDependencies
    }

}
