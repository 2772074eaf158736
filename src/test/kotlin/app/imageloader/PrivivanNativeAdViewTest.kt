package app.imageloader

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import ads.banner.react.AdPresenter
import ads.banner.react.AdSignal
import app.ads.NativeAdResponseModel
import app.ads.config.NativeAdConfig
import app.ui.SectionTextView
import be.pellatix.advertising.banner.privivan.model.NativeTemplate
import com.appnexus.opensdk.ANAdResponseInfo
import com.appnexus.opensdk.NativeAdResponse
import com.google.android.material.button.MaterialButton
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privivan.CreativeSizeHandler

@RunWith(RobolectricTestRunner::class)
class PrivivanNativeAdViewTest {
    private val template = """{"name": "article", "template": {"type": "column", "views": [
        {"type": "header", "label": {"fontSize": 12, "color": {"light": "#333333", "dark": "#cccccc"}}, "lineColor": {"light": "#999999"}},
        {"type": "row", "views": [
            {"type": "image", "valueType": "mainImageURL", "size": {"width": 80, "height": 60}},
            {"type": "label", "valueType": "title", "fontSize": 16, "color": {"light": "#000000", "dark": "#ffffff"}}]},
        {"type": "spacer"},
        {"type": "line", "lineColor": {"light": "#dddddd"}},
        {"type": "button", "backgroundColor": {"light": "#ff0000", "dark": "#ff0000"}, "borderColor": {"light": "#000000"},
         "label": {"valueType": "callToAction", "textFormatAndroid": "%s >", "uppercase": true, "fontSize": 14, "color": {"light": "#ffffff"}}}
    ]}}"""

    private val response = object : NativeAdResponse {
        override fun getTitle() = "Nieuwe fiets"
        override fun getDescription() = null
        override fun getImageUrl() = ""
        override fun getIconUrl() = null
        override fun getSponsoredBy() = "Fietsen.nl"
        override fun getCallToAction() = "koop nu!"
        override fun getNativeElements(): Map<String, Any> = emptyMap()
        override fun getAdResponseInfo() = ANAdResponseInfo("c1")
    }

    private fun views(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }
        .flatMap { listOf(it) + if (it is ViewGroup) views(it) else emptyList() }

    @Test
    fun templateFromJsonRendersTheAdAndTracksIt() {
        val signals = mutableListOf<AdSignal>()
        val presenter = object : AdPresenter { override fun onSignal(signal: AdSignal) { signals += signal } }
        val templates = listOf(Json { ignoreUnknownKeys = true }.decodeFromString(NativeTemplate.serializer(), template))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        // no template named by the response, and the configured fallback renders it
        val view = PrivivanNativeAdView.create(activity, responseModel = NativeAdResponseModel(response),
            adConfig = NativeAdConfig(callToActionCharacterFilter = "!", fallbackTemplate = "article"),
            adLoadedHandler = CreativeSizeHandler(true), eventListener = presenter, templates = templates)
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()

        val all = views(view)
        assertEquals("Advertentie", all.filterIsInstance<SectionTextView>().single().text.toString())
        val button = all.filterIsInstance<MaterialButton>().single()
        assertEquals("KOOP NU  >", button.text.toString())
        assertEquals(listOf<AdSignal>(AdSignal.AdEvent.AdImpressionEvent), signals)
        button.performClick()
        assertEquals(AdSignal.AdEvent.AdClickedEvent, signals.last())
    }

    @Test
    fun withoutAMatchingTemplateNothingRenders() {
        val signals = mutableListOf<AdSignal>()
        val presenter = object : AdPresenter { override fun onSignal(signal: AdSignal) { signals += signal } }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContentView(PrivivanNativeAdView.create(activity, responseModel = NativeAdResponseModel(response),
            adConfig = NativeAdConfig(), adLoadedHandler = CreativeSizeHandler(true), eventListener = presenter, templates = emptyList()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<AdSignal>(AdSignal.AdError.NoFallbackTemplateError), signals)
    }
}
