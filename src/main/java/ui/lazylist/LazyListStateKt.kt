package ui.lazylist

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Creates a [LazyListSnapState] that is remembered across compositions.
 * <p>
 * Changes to [lazyListState] and [snapOffsetForItem] will result in a new [LazyListSnapState]
 * <p>
 * <p>
 * [snapOffsetForItem] -- normally [LazyListAlignments.CenterAlignment]
 * or [LazyListAlignments.StartAlignment]
 * <p>
 * [snapOffset] -- An additional offset that can be added by the caller
 *      to achieve a fine-grained snapping tweaking the snapping layout
 *      position reported by [snapOffsetForItem]
 *      Usually 0 dp =  tight content (default)
 */
@Composable
fun rememberLazyListSnapState(
        lazyListState: LazyListState,
        snapOffsetForItem: (SnapLayoutInfo, SnapItemInfo) -> Int = LazyListAlignments.CenterAlignment,
        snapOffset: Dp = 0.dp
): LazyListSnapState {
    // Keyed only on lazyListState and snapOffsetForItem. A new snapOffset reuses the same state.
    val snapState = remember(lazyListState, snapOffsetForItem) {
        LazyListSnapState(lazyListState, snapOffsetForItem)
    }
    // Set on every composition so a changed snapOffset reaches the remembered state, converted
    // with the current density, e.g. 8.dp at density 2.0 is 16f px.
    snapState.snapOffset = with(LocalDensity.current) { snapOffset.toPx() }
    return snapState
}

/**
 * Creates a [SnapFlingBehavior] for [lazyListState].
 *
 */
@Composable
fun rememberSnapFlingBehavior(
        lazyListState: LazyListState,
        snapOffsetForItem: (SnapLayoutInfo, SnapItemInfo) -> Int = LazyListAlignments.CenterAlignment,
        snapOffset: Dp = 0.dp,
        decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
        snapAnimationSpec: AnimationSpec<Float> = SnapFlingBehaviorDefaults.snapAnimationSpec,
        maxFlingStep: (SnapLayoutInfo) -> Float = SnapFlingBehaviorDefaults.maxFlingStep
): SnapFlingBehavior {
    // snapOffset is not a remember key, so changing it keeps the same snap state and updates its
    // offset.
    val snapState = rememberLazyListSnapState(lazyListState, snapOffsetForItem, snapOffset)
    return rememberLayoutSnapFlingBehavior(
            snapState,
            decayAnimationSpec,
            snapAnimationSpec,
            maxFlingStep
    )
}
