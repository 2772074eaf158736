/*
 * Adapts a Compose LazyListItemInfo to SnapItemInfo, reading index, offset and size from the
 * wrapped item on each access.
 */
package ui.lazylist

import androidx.compose.foundation.lazy.LazyListItemInfo

class LazyListItemWrapper(private val lazyListItem: LazyListItemInfo) :
        SnapItemInfo() {
    override val index: Int
        get() = lazyListItem.index
    override val offset: Int
        get() = lazyListItem.offset
    override val size: Int
        get() = lazyListItem.size
}
