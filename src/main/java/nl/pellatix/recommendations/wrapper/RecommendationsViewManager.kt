/*
 * Exposes the native RecommendationsView to React Native under the name "RecommendationsWidget".
 * React creates each view through createViewInstance, the "recommendation" prop map is turned into
 * a brand id and theme for the view, and two direct events are declared so JS handlers can receive
 * them.
 */
package nl.pellatix.recommendations.wrapper

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import np.RecommendationsTheme
import wp.RecommendationsView
import java.util.Locale

class RecommendationsViewManager : ViewGroupManager<RecommendationsView>() {

    /**
     * Each entry maps a native event name to the JS prop its handler is registered under; here
     * both names match.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
        MapBuilder.builder<String, Any>()
            .put("onShowArticleDetail", MapBuilder.of("registrationName", "onShowArticleDetail"))
            .put("onShowPreferences", MapBuilder.of("registrationName", "onShowPreferences"))
            .build()

    @ReactProp(name = "recommendation")
    fun setRecommendationsDetails(recommendationsView: RecommendationsView, readableMap: ReadableMap?) {
        if (readableMap == null) {
            return
        }

        // A user id is required even though only the brand and theme are passed on
        readableMap.getString("userId") ?: return
        // If userId or brandId is missing, the method returns and the view keeps its previous
        // recommendation.
        val brandId = readableMap.getString("brandId") ?: return
        // The string is uppercased before valueOf, so "automatic" resolves to AUTOMATIC. An absent
        // theme defaults to AUTOMATIC, but a string matching no constant makes valueOf throw.
        val theme =
            readableMap.getString("theme")?.uppercase(Locale.ROOT)?.let { RecommendationsTheme.valueOf(it) }
                ?: RecommendationsTheme.AUTOMATIC

        recommendationsView.setRecommendation(brandId, theme)
    }

    override fun getName() = "RecommendationsWidget"

    override fun createViewInstance(reactContext: ThemedReactContext) = RecommendationsView(reactContext)
}
