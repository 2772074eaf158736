package com.pellatix.temptationsdk.viewEngine.base

import android.content.res.Resources
import android.util.TypedValue

internal class Utils {

    interface Display {

        companion object {

            /** Function that takes an integer interpreted as a value in DP,
             * and returns the same value in PX according to the device density.
             * @param resources Resources used to get the display metrics
             * @param value Int interpreted as a value in dimension DIP
             * @return Int The value in PX according to the given display metrics (the value in DIP
             * converted to PX)
             */
            fun convertToPx(resources: Resources, value: Int): Int {
                // For example, 16 dp at density 2.0 gives 32 px. toInt truncates, so 3 dp at
                // density 1.5 gives 4 px, not 4.5.
                return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    value.toFloat(),
                    resources.displayMetrics
                ).toInt()
            }

        }

    }
}
