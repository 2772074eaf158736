package com.pritefen.mcdpg

import android.content.Context
import androidx.annotation.Keep
import com.mecom.tctubantia.nl.R
import nl.garnolin.mcdpg.amalia.core.core.AmaliaLifecycle
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.video.ui.view.pip.MCDPGPipManager

/**
 * This setup class takes care of initializing the configuration of the MCDPG framework.
 */
@Keep
abstract class BaseMCDPGSetup {
    /**
     * This function sets up the MCDPG (a.k.a Amalia) framework: it sets the locale, brand and
     * environments, registers the [AmaliaLifecycle] class and runs the analytics and styling setup.
     */
    fun setup(context: Context) {
        // These values are assigned before the lifecycle is registered and the hooks run, so
        // anything those steps read from MCDPGConfiguration already holds them.
        MCDPGConfiguration.apply {
            locale = "nl-NL"
            mcdpgBrand = "tubantia"
            mcdpgEnvironment = "prod"
            targetEnvironment = "prod"
            debug = false
        }

        AmaliaLifecycle.register(context)

        // Analytics runs before styling. Both are open hooks a subclass may override, and the base
        // analytics hook does nothing.
        analyticsSetup(context)
        stylingSetup(context)
    }

    // Converts the PiP margins from pixels to dp.
    open fun stylingSetup(context: Context) {
        val displayMetrics = context.resources.displayMetrics
        val dashScale = displayMetrics.density
        val pipManagerVerticalMarginPixel =
            context.resources.getDimension(R.dimen.pip_manager_vertical_margin)
        val pipManagerHorizontalMarginPixel =
            context.resources.getDimension(R.dimen.pip_manager_horizontal_margin)
        // getDimension returns pixels scaled by density, and toInt truncates. For example, 50 px
        // at density 3.0 gives 16.67, stored as 16 dp.
        MCDPGPipManager.verticalMarginDp =
            (pipManagerVerticalMarginPixel / dashScale).toInt()
        MCDPGPipManager.horizontalMarginDp =
            (pipManagerHorizontalMarginPixel / dashScale).toInt()
    }

    /**
     * Setup your own analytics for your brand
     */
    open fun analyticsSetup(context: Context) {

    }
}
