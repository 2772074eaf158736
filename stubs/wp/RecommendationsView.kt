// Stand-in for the recommendations SDK's widget view (minified package `wp`): the SDK, which loads
// article recommendations for a brand from its own service, isn't served by any registry. This
// plain view keeps what it is given and shows no recommendations.
package wp

import android.content.Context
import android.widget.FrameLayout
import np.RecommendationsTheme

class RecommendationsView(context: Context) : FrameLayout(context) {
    var brandId: String? = null
        private set
    var theme: RecommendationsTheme = RecommendationsTheme.AUTOMATIC
        private set

    fun setRecommendation(brandId: String, theme: RecommendationsTheme) {
        this.brandId = brandId
        this.theme = theme
    }
}
