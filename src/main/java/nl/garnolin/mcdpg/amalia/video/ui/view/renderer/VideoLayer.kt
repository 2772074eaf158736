/*
 * A TextureView used as the player's video layer, which returns itself through IVideoLayer so
 * callers draw onto this very surface.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.renderer

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import nl.garnolin.mcdpg.amalia.core.ui.IVideoLayer

class VideoLayer : TextureView, IVideoLayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Returns the view itself rather than a child, so there is no separate surface to set up.
     */
    override fun getTextureView(): TextureView = this
}
