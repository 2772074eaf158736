/*
 * Starts the Criteo bidder from a Criteo header bidding config. The publisher ID is passed as the
 * partner key, along with a warm-up map from ad units to sizes.
 */
package app.config

import android.app.Application
import android.content.Context
import ads.banner.react.Size2 as Size
import be.pellatix.advertising.banner.config.InitConfig
import brarero.CriteoSDK as CriteoBidder

internal class CriteoBrareRo(
    private val criteoSDK: CriteoBidder = CriteoBidder
) : BrareRoSideEffect {
    override fun apply(
        context: Context,
        brareRo: InitConfig.BrareRo
    ) {
        if (brareRo is InitConfig.BrareRo.Criteo) {
            criteoSDK.init(
                application = context.applicationContext as Application,
                partnerKey = brareRo.publisherId,
                adUnitToSizesMap = brareRo.warmUpAdUnitsAndroid.associateWith {
                    brareRo.warmUpSizes.map { size ->
                        Size(size.width, size.height)
                    }
                }.toMap()
            )
        }
    }
}
