package ui.lazylist

/**
 * Offers functions that calculate the offset of a given item,
 * in order to change prior positioning of an item versus the viewport.
 * <p>
 * [CenterAlignment] moves the item so that it is in the middle of the viewport.
 * [StartAlignment] does not move the item as it's already positioned at the start of the viewport.
 *
 */
object LazyListAlignments {

    /**
     * No offset. The selected item will appear on the start
     */
    val StartAlignment: (SnapLayoutInfo, SnapItemInfo) -> Int = { layout, _ ->
        layout.viewportStartOffset
    }

    /**
     * Move the selected item so that its center is aligned
     * with the center of the viewport
     */
    val CenterAlignment: (SnapLayoutInfo, SnapItemInfo) -> Int = { layout, item ->
        layout.viewportStartOffset + (layout.viewportEndOffset - layout.viewportStartOffset - item.size) / 2
    }

}
