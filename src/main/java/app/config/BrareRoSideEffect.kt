package app.config

import android.content.Context
import be.pellatix.advertising.banner.config.InitConfig

interface BrareRoSideEffect {
    /**
     * CriteoBrareRo acts only on the Criteo subtype and ignores others.
     */
    fun apply(
        context: Context,
        brareRo: InitConfig.BrareRo
    )
}
