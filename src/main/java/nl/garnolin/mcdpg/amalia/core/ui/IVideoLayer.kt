package nl.garnolin.mcdpg.amalia.core.ui

import android.view.TextureView

/**
 * A view that gives the player the TextureView to render video on.
 */
interface IVideoLayer {
    fun getTextureView(): TextureView
}
