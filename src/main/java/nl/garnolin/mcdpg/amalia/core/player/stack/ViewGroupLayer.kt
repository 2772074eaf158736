/*
 * Pairs a layer position with a weakly held container view group.
 */
package nl.garnolin.mcdpg.amalia.core.player.stack

import android.view.ViewGroup
import java.lang.ref.WeakReference

data class ViewGroupLayer(
    val stackIndex: StackIndex,
    val viewGroup: WeakReference<ViewGroup>,
)
