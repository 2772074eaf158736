/*
 * Declares the concrete, unchanged subclass of the base MCDPG setup.
 */
package com.pritefen.mcdpg

import androidx.annotation.Keep

@Keep
class MCDPGSetup : BaseMCDPGSetup()
