/*
 * Extension exposing a Criteo interstitial's ad unit, which may be null.
 */
package app.criteo

import com.criteo.publisher.CriteoInterstitial
import com.criteo.publisher.model.InterstitialAdUnit

fun CriteoInterstitial.adUnit(): InterstitialAdUnit? =
    interstitialAdUnit
