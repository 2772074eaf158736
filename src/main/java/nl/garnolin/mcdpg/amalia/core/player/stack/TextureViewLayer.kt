/*
 * Pairs a layer position with a weakly held texture view.
 */
package nl.garnolin.mcdpg.amalia.core.player.stack

import android.view.TextureView
import java.lang.ref.WeakReference

data class TextureViewLayer(
    val stackIndex: StackIndex,
    val textureView: WeakReference<TextureView>,
)
