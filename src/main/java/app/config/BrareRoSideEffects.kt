/*
 * Runs each registered side effect with the init config's header bidding settings, but only when
 * those settings are present and are the Criteo subtype. A null config or any other subtype does
 * nothing.
 */
package app.config

import android.content.Context
import be.pellatix.advertising.banner.config.InitConfig

class BrareRoSideEffects(
    val brareRoSideEffects: List<BrareRoSideEffect> = listOf(CriteoBrareRo())
) {
    fun runSideEffects(
        applicationContext: Context,
        bidding: InitConfig.BrareRo?
    ) {
        bidding?.let { bidding ->
            // Side effects only run for Criteo header bidding.
            if (bidding is InitConfig.BrareRo.Criteo)
                brareRoSideEffects.forEach { sideEffect ->
                    sideEffect.apply(applicationContext, bidding)
                }
        }
    }
}
