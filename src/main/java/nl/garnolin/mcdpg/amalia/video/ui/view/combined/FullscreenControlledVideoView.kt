/*
 * Works like its parent, except that once the binding is ready its video view gets the fullscreen
 * stack index.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.combined

import android.content.Context
import android.util.AttributeSet
import nl.garnolin.mcdpg.amalia.core.player.stack.StackIndex

class FullscreenControlledVideoView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
) : ControlledVideoView(context, set) {

    /**
     * Initialize the StackIndex of the fullscreen player with [StackIndex.FULLSCREEN]
     */
    override fun onBindingReady() {
        B.videoview.stackIndex = StackIndex.FULLSCREEN
    }
}
