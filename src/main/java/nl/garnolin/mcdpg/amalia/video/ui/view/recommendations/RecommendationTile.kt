/*
 * Shows one recommended production as a thumbnail and title, redrawing both each time
 * productionInfo is assigned.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.recommendations

import android.content.Context
import android.util.AttributeSet
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.ui.container.BindingContainer
import nl.garnolin.mcdpg.amalia.ui.ext.loadUrl
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgRecoTileBinding

class RecommendationTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BindingContainer<McdpgRecoTileBinding>(context, attrs) {

    override fun layout() = R.layout.mcdpg_reco_tile

    var productionInfo: ProductionInfo? = null
        set(value) {
            field = value
            update()
        }

    fun update() {
        // A null productionInfo returns early, so the previous thumbnail and title stay on screen.
        val info = productionInfo ?: return

        // The image URL is sized from measuredWidth, which is 0 until the view has been measured;
        // a missing image or title falls back to an empty string.
        B.thumbnail.loadUrl(info.image?.buildUrl(measuredWidth) ?: "")
        B.title.text = info.title ?: ""
    }
}
