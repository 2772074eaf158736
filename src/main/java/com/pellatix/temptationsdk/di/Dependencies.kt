/*
 * Wires the SDK's three modules into their interface-level instance fields, and clears their
 * singletons again on request. TemptationModule is created first because NetworkModule is given
 * the IO context read from it, so the installation order matters. The test variant reuses one
 * coroutine scope for both UI and IO work.
 */
package com.pellatix.temptationsdk.di

import com.pellatix.temptationsdk.data.model.TemptationInitBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

internal class Dependencies {

    companion object {
        internal fun cleanDependencies() {
            TemptationModule.cleanInstance()
            NetworkModule.cleanInstance()
            ViewEngineModule.cleanInstance()
        }

        internal fun installDependencies(
            temptationInitBundle: TemptationInitBundle,
            isTesting: Boolean = false,
            scopeUI: CoroutineScope = CoroutineScope(Dispatchers.Main + Job()),
            scopeIO: CoroutineContext = Dispatchers.IO
        ) {
            // Args is built without isTesting, so the scopeIO read from this module below resolves
            // to the scopeIO argument passed in.
            val temptationModule =
                TemptationModule.getInstance(TemptationModule.Args(temptationInitBundle, scopeUI = scopeUI, scopeIO = scopeIO))
            TemptationDependencies.instance = temptationModule

            val networkModule = NetworkModule.getInstance(
                NetworkModule.Args(
                    temptationInitBundle,
                    isTesting,
                    temptationModule.scopeIO
                )
            )
            NetworkDependencies.instance = networkModule

            val viewEngineModule = ViewEngineModule.getInstance(ViewEngineModule.Args(isTesting))
            ViewEngineDependencies.instance = viewEngineModule

        }

        internal fun installTestDependencies(
            temptationInitBundle: TemptationInitBundle = TemptationInitBundle(null, "", ""),
            isTesting: Boolean = true,
            testCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())
        ) {
            // Passing the test scope's own context as the IO context keeps IO-bound coroutines
            // inside the same scope that a test controls.
            installDependencies(
                temptationInitBundle,
                isTesting,
                testCoroutineScope,
                testCoroutineScope.coroutineContext
            )
        }
    }

}
