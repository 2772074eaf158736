/*
 * Sealed base for paywalls: each one exposes a View, a Position and a scroll flag.
 */
package com.pellatix.temptationsdk.data.model

import android.view.View

sealed class PayWall {

    abstract val view: View

    abstract val position: Position

    abstract val scrollable: Boolean
}
