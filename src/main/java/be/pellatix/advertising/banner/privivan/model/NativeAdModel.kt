/*
 * Describes a native ad layout as a tree of serializable nodes: Row, Column, Box and Carousel hold
 * child nodes under the JSON key "views", while the other subclasses are leaves, and HeaderText
 * and Button each nest a Label. Each subclass's @SerialName is the discriminator value that picks
 * it during polymorphic decoding. Fields with defaults may be left out of the input, but fields
 * without defaults must be present or decoding fails.
 */
package be.pellatix.advertising.banner.privivan.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class NativeAdModel {

    @Serializable
    @SerialName("row")
    data class Row(
        val padding: Padding = Padding(),
        val backgroundColor: Color = Color(),
        val height: Int? = null,
        @SerialName("views") val nativeAdModels: List<NativeAdModel>,
    ) : NativeAdModel()

    @Serializable
    @SerialName("column")
    data class Column(
        val padding: Padding = Padding(),
        val backgroundColor: Color = Color(),
        val height: Int? = null,
        val width: Int? = null,
        @SerialName("views") val nativeAdModels: List<NativeAdModel>,
    ) : NativeAdModel()

    @Serializable
    @SerialName("box")
    data class Box(
        val padding: Padding = Padding(),
        val backgroundColor: Color = Color(),
        val height: Int? = null,
        @SerialName("views") val nativeAdModels: List<NativeAdModel>,
    ) : NativeAdModel()

    @Serializable
    @SerialName("carousel")
    data class Carousel(
        val padding: Padding = Padding(),
        val pageWidth: Int = 0,
        val pageSpacing: Int = 0,
        val sidePadding: Int = 0,
        val backgroundColor: Color = Color(),
        @SerialName("views") val nativeAdModels: List<NativeAdModel>,
    ) : NativeAdModel()

    @Serializable
    @SerialName("header")
    data class HeaderText(
        val padding: Padding = Padding(),
        val label: Label,
        val lineColor: Color = Color(),
    ) : NativeAdModel()

    /**
     * Several JSON keys differ from the property names: "margin" fills padding and "padding" fills
     * innerPadding. When "lineLimit" is absent, maxLines is Int.MAX_VALUE, and textFormatAndroid
     * defaults to "%s".
     */
    @Serializable
    @SerialName("label")
    data class Label(
        @SerialName("margin") val padding: Padding = Padding(),
        @SerialName("textFormatAndroid") val textFormatAndroid: String = "%s",
        @SerialName("fontSize") val textSize: Float,
        @SerialName("color") val textColor: Color,
        @SerialName("fontAndroid") val textFont: String? = null,
        @SerialName("fontWeight") val textFontWeight: Int? = null,
        val backgroundColor: Color = Color(),
        @SerialName("padding") val innerPadding: Padding = Padding(),
        @SerialName("lineLimit") val maxLines: Int = Int.MAX_VALUE,
        val height: Int? = null,
        val lineHeight: Float? = null,
        val minimumTextSize: Float? = null,
        val valueType: ValueType = ValueType.none,
        val minimumScaleFactor: Float = 0f,
        val uppercase: Boolean = false,
        val width: Int? = null,
    ) : NativeAdModel()

    /**
     * The label has no default, so every button in the input must carry a nested label object that
     * has its required fontSize and color.
     */
    @Serializable
    @SerialName("button")
    data class Button(
        val padding: Padding = Padding(),
        val backgroundColor: Color = Color(),
        val cornerRadius: Float = 0f,
        val borderColor: Color = Color(),
        val borderWidth: Float = 0f,
        val label: Label,
    ) : NativeAdModel()

    @Serializable
    @SerialName("image")
    data class Image(
        val padding: Padding = Padding(),
        val contentMode: ContentMode = ContentMode.fit,
        val valueType: ValueType = ValueType.none,
        val backgroundColor: Color = Color(),
        val size: Size? = null,
        val cornerRadius: Float = 0f,
        val borderColor: Color = Color(),
        val borderWidth: Float = 0f,
    ) : NativeAdModel()

    @Serializable
    @SerialName("spacer")
    data class Space(
        val padding: Padding = Padding(),
    ) : NativeAdModel() {
        // Serialized, but not part of the constructor, equals or toString
        val backgroundColor: Color = Color()
    }

    @Serializable
    @SerialName("line")
    data class Line(
        val padding: Padding = Padding(),
        val lineColor: Color,
    ) : NativeAdModel()

    @Serializable
    data class Default(val padding: Padding = Padding()) : NativeAdModel()
}
