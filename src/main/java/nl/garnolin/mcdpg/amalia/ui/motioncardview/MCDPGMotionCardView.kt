/*
 * Card view that takes its corner radius in dp and reapplies it only when the value really
 * changes.
 */
package nl.garnolin.mcdpg.amalia.ui.motioncardview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import nl.garnolin.mcdpg.amalia.core.ext.dp
import kotlin.math.abs

class MCDPGMotionCardView(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs) {

    var previousRadius = -1f

    fun setRadiusDp(radiusDp: Float) {
        // Changes of 0.5 or less are ignored; the -1 start lets a first call with 0 through,
        // because |−1 − 0| = 1.
        if (abs(previousRadius - radiusDp) > 0.5) {
            previousRadius = radiusDp
            radius = radiusDp.dp(context)
        }
    }
}
