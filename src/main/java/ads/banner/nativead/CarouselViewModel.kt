/*
 * Shows a native ad carousel as a horizontal pager with count pages. Each page's components come
 * from the content lambda for that page's index. Padding on both sides centers a page of pageWidth
 * on the screen. Each component gets a sideways shift that follows the scroll. Taps on any
 * component are passed on to clickableView.
 */
package ads.banner.nativead

import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.calculateCurrentOffsetForPage
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

data class CarouselViewModel(
    val nativeAdModel: NativeAdModel.Carousel,
    val count: Int,
    val clickableView: View,
    val content: (index: Int) -> List<NativeAdComponent>,
) : NativeAdComponent() {
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    override fun render(modifier: Modifier) {
        val width = LocalConfiguration.current.screenWidthDp
        // Centers one page on the screen: with a 360dp screen and a pageWidth of 300, each side
        // gets 30dp, where the next pages show.
        val carouselPadding = (width.toFloat() - nativeAdModel.pageWidth) / 2
        val pageSpacing = nativeAdModel.sidePadding

        HorizontalPager(
            count = count,
            modifier = Modifier
                .padding(
                    start = nativeAdModel.padding.left.toFloat().dp,
                    top = nativeAdModel.padding.top.toFloat().dp,
                    end = nativeAdModel.padding.right.toFloat().dp,
                    bottom = nativeAdModel.padding.bottom.toFloat().dp,
                ),
            itemSpacing = nativeAdModel.pageSpacing.dp,
            contentPadding = PaddingValues(horizontal = carouselPadding.dp),
        ) { index ->
            content(index).forEach { carouselContent ->
                carouselContent.render(
                    Modifier
                        .offset {
                            // Moves the first page towards the start and the last page towards
                            // the end, following the current scroll offset of the page
                            val pageOffset = calculateCurrentOffsetForPage(index)
                            // The offset is zero on the current page and grows by one per page
                            // away from it. With index 0 on page 0, this is min(-1, 0) = -1, so
                            // that page moves towards the start by (carouselPadding -
                            // sidePadding).
                            val startShift = min(index + pageOffset - 1, 0f)
                            // This mirrors startShift at the other end: with count 5, index 4 on
                            // page 4 gives 4 + 0 - 5 + 2 = 1, which moves that page towards the
                            // end.
                            val endShift = max(index + pageOffset - count + 2, 0f)
                            IntOffset(
                                ((carouselPadding - pageSpacing).dp.toPx() * (startShift + endShift)).roundToInt(),
                                0
                            )
                        }
                        .clickable {
                            // performClick runs the listener set on that View, so the ad handles
                            // clicks the same way as the native View.
                            clickableView.performClick()
                        }
                )
            }
        }
    }
}
