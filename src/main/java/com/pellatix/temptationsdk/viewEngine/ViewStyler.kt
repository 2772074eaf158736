package com.pellatix.temptationsdk.viewEngine

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.viewEngine.base.Constants
import com.pellatix.temptationsdk.viewEngine.base.Utils
import com.pellatix.temptationsdk.viewEngine.model.AlignmentHorizontal
import com.pellatix.temptationsdk.viewEngine.model.AlignmentVertical
import com.pellatix.temptationsdk.viewEngine.model.Font
import com.pellatix.temptationsdk.viewEngine.model.Kind
import com.pellatix.temptationsdk.viewEngine.model.Layout
import com.pellatix.temptationsdk.viewEngine.model.MetaData
import com.pellatix.temptationsdk.viewEngine.model.TStyleClass
import com.pellatix.temptationsdk.viewEngine.model.TViewButton
import com.pellatix.temptationsdk.viewEngine.model.TViewContainer
import com.pellatix.temptationsdk.viewEngine.model.TextAlignment
import com.pellatix.temptationsdk.viewEngine.model.isTemplateVersionNotNullAndAtLeast
import com.pellatix.temptationsdk.data.model.Action as TemptationAction
import com.pellatix.temptationsdk.viewEngine.model.Alignment as LegacyAlignment
import android.widget.CheckBox as CheckBoxView
import android.widget.RadioButton as RadioButtonView

/**
 * Applies a template's styles to the views the view engine builds. Sizes in styles are already px
 * (see TStyleClass.updateUnits), apart from borderWidth (dp) and textSize (sp).
 */
object ViewStyler {

    fun textColor(textView: TextView, color: String?, disabledColor: String? = null) {
        if (color != null) textView.setTextColor(StyleUtil.createColorStateList(color, disabledColor))
    }

    /**
     * A rounded, stroked background in the background colour (its disabled colour while disabled).
     */
    fun border(
        view: View,
        cornerRadius: Int?,
        backgroundColor: String?,
        borderWidth: Int?,
        borderColor: String?,
        disabledBackgroundColor: String?
    ) {
        if (cornerRadius == null && borderWidth == null && borderColor == null) return
        view.background = GradientDrawable().apply {
            cornerRadius?.let { this.cornerRadius = it.toFloat() }
            color = StyleUtil.createColorStateList(backgroundColor, disabledBackgroundColor)
            if (borderWidth != null && borderColor != null) {
                setStroke(Utils.Display.convertToPx(view.resources, borderWidth), Color.parseColor(borderColor))
            }
        }
    }

    fun textAlignment(view: TextView, alignment: TextAlignment?) {
        view.gravity = when (alignment ?: return) {
            TextAlignment.left -> Gravity.START or Gravity.CENTER_VERTICAL
            TextAlignment.center -> Gravity.CENTER
            TextAlignment.right -> Gravity.END or Gravity.CENTER_VERTICAL
        }
    }

    fun textStrikeThrough(view: TextView, strikeThrough: Boolean?) {
        if (strikeThrough == true) view.paintFlags = view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun textUnderline(view: TextView, underline: Boolean?) {
        if (underline == true) view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    fun font(textView: TextView, font: Font?) {
        typeface(font)?.let { textView.typeface = it }
    }

    fun textSize(textView: TextView, size: Int?) {
        size?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat()) }
    }

    fun paddings(view: View, layout: Layout?) {
        layout?.paddings?.let { view.setPadding(it.left ?: 0, it.top ?: 0, it.right ?: 0, it.bottom ?: 0) }
    }

    fun setElevation(view: View, elevation: Float?) {
        elevation?.let { view.elevation = it }
    }

    fun backgroundColor(view: View, color: String?) {
        color?.let { view.setBackgroundColor(Color.parseColor(it)) }
    }

    /**
     * A width given in % leaves the size to the constraints (see Constraint.setWidth).
     */
    fun getProperWidthSize(style: TStyleClass?, default: Int): Int = size(style?.layout?.width, default)

    fun getProperWidthSize(style: TStyleClass?, metaData: MetaData?): Int =
        getProperWidthSize(style, ConstraintLayout.LayoutParams.WRAP_CONTENT)

    fun getProperHeightSize(style: TStyleClass?, default: Int = ConstraintLayout.LayoutParams.WRAP_CONTENT): Int =
        size(style?.layout?.height, default)

    private fun size(value: String?, default: Int): Int = when {
        value == null -> default
        value.contains("%") -> Constants.SIZES.CONTROLLED_BY_PERCENTAGE
        else -> value.toFloat().toInt()
    }

    private fun typeface(font: Font?): Typeface? {
        if (font == null || (font.androidFont == null && font.androidFontStyle == null)) return null
        val style = when (font.androidFontStyle) {
            "bold" -> Typeface.BOLD
            "italic" -> Typeface.ITALIC
            "boldItalic" -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        }
        return Typeface.create(font.androidFont, style)
    }

    /**
     * A span that draws its text in the given typeface.
     */
    class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.typeface = typeface
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.typeface = typeface
        }
    }

    object Action {

        /**
         * A click sends the action's analytics event, if it has one, then the action.
         */
        fun attachAction(
            view: View,
            actionDelegate: ActionDelegate,
            analyticsDelegate: AnalyticsDelegate,
            action: TemptationAction?
        ) {
            action ?: return
            view.setOnClickListener { send(action, actionDelegate, analyticsDelegate) }
        }

        /**
         * Like attachAction; the values the button's radio button groups hold at the click are
         * added to the action's info, by group id.
         */
        fun attachActionWithInfo(
            view: View,
            actionDelegate: ActionDelegate,
            analyticsDelegate: AnalyticsDelegate,
            action: TemptationAction?,
            tViewButton: TViewButton
        ) {
            action ?: return
            view.setOnClickListener {
                if (tViewButton.valuesFromRadioButtonsMap.isNotEmpty()) {
                    action.info = (action.info ?: mutableMapOf()).apply { putAll(tViewButton.valuesFromRadioButtonsMap) }
                }
                send(action, actionDelegate, analyticsDelegate)
            }
        }

        internal fun send(action: TemptationAction, actionDelegate: ActionDelegate, analyticsDelegate: AnalyticsDelegate) {
            action.event?.let { analyticsDelegate.onAnalyticsEvent(arrayOf(it)) }
            actionDelegate.onActionEvent(action)
        }
    }

    object CheckBox {

        /**
         * The box is drawn in the border colour; setTint may then colour it by state.
         */
        fun border(view: CheckBoxView, cornerRadius: Int?, borderWidth: Int?, color: String?) {
            StyleUtil.createColorStateListChecked(color, color)?.let { view.buttonTintList = it }
        }

        fun setTint(view: CheckBoxView, backgroundColor: String?, disabledBackgroundColor: String?) {
            StyleUtil.createColorStateListChecked(backgroundColor, disabledBackgroundColor)?.let { view.buttonTintList = it }
        }
    }

    object RadioButton {
        fun setRadioColors(view: RadioButtonView, checkedColor: String?, uncheckedColor: String?) {
            StyleUtil.createColorStateListChecked(checkedColor, uncheckedColor)?.let { view.buttonTintList = it }
        }
    }

    object Image {

        /**
         * A local://name url shows the app's drawable of that name; any other url is loaded.
         */
        fun addImage(view: ImageView, url: String?, context: Context) {
            url ?: return
            if (url.startsWith(Constants.Image.LOCAL_PREFIX)) {
                val name = url.removePrefix(Constants.Image.LOCAL_PREFIX)
                val id = context.resources.getIdentifier(name, "drawable", context.packageName)
                if (id != 0) view.setImageResource(id)
            } else {
                Glide.with(context).load(url).into(view)
            }
        }
    }

    /**
     * Places a container's children: along the container's axis they form a packed chain (see
     * TViewContainer), across it each child is tied to both sides and placed by its alignment.
     */
    object Constraint {

        /**
         * Before model version 3, one alignment names a side (or the centre) of the container.
         */
        fun alignment(view: View, styleLayout: Layout, constraintSet: ConstraintSet, metaData: MetaData?) {
            if (metaData.isTemplateVersionNotNullAndAtLeast(3)) return
            when (styleLayout.alignment ?: return) {
                LegacyAlignment.left -> constraintSet.setHorizontalBias(view.id, 0f)
                LegacyAlignment.right -> constraintSet.setHorizontalBias(view.id, 1f)
                LegacyAlignment.top -> constraintSet.setVerticalBias(view.id, 0f)
                LegacyAlignment.bottom -> constraintSet.setVerticalBias(view.id, 1f)
                LegacyAlignment.center -> {
                    constraintSet.setHorizontalBias(view.id, CENTER)
                    constraintSet.setVerticalBias(view.id, CENTER)
                }
            }
        }

        /**
         * Returns whether the chain's own placement is taken: the first child aligned along the
         * chain moves the whole chain, later ones no longer do.
         */
        fun alignmentVertical(
            previousViewConstraint: Int,
            nextViewConstraint: Int?,
            layout: ConstraintLayout,
            preparedView: View,
            needToDisableDesigned: Boolean,
            alignmentVerticalLayout: AlignmentVertical?,
            alignmentHorizontalLayout: AlignmentHorizontal?,
            kind: Kind,
            constraintSet: ConstraintSet,
            constraintSides: TViewContainer.ConstraintSides,
            metaData: MetaData?
        ): Boolean {
            val bias = when (alignmentVerticalLayout) {
                AlignmentVertical.top -> 0f
                AlignmentVertical.center -> CENTER
                AlignmentVertical.bottom -> 1f
                null -> null
            }
            if (kind != Kind.verticalContainer) {
                tieAcross(constraintSet, preparedView.id, constraintSides)
                constraintSet.setVerticalBias(preparedView.id, bias ?: CENTER)
                return needToDisableDesigned
            }
            if (bias == null || needToDisableDesigned) return needToDisableDesigned
            constraintSet.setVerticalBias(layout.getChildAt(0).id, bias)
            return true
        }

        /**
         * As alignmentVertical, across the other axis.
         */
        fun alignmentHorizontal(
            previousViewConstraint: Int,
            nextViewConstraint: Int?,
            layout: ConstraintLayout,
            preparedView: View,
            needToDisableDesigned: Boolean,
            alignmentVerticalLayout: AlignmentVertical?,
            alignmentHorizontalLayout: AlignmentHorizontal?,
            kind: Kind,
            constraintSet: ConstraintSet,
            constraintSides: TViewContainer.ConstraintSides,
            metaData: MetaData?
        ): Boolean {
            val bias = when (alignmentHorizontalLayout) {
                AlignmentHorizontal.left -> 0f
                AlignmentHorizontal.center -> CENTER
                AlignmentHorizontal.right -> 1f
                null -> null
            }
            if (kind == Kind.verticalContainer) {
                tieAcross(constraintSet, preparedView.id, constraintSides)
                constraintSet.setHorizontalBias(preparedView.id, bias ?: CENTER)
                return needToDisableDesigned
            }
            if (bias == null || needToDisableDesigned) return needToDisableDesigned
            constraintSet.setHorizontalBias(layout.getChildAt(0).id, bias)
            return true
        }

        private fun tieAcross(constraintSet: ConstraintSet, id: Int, sides: TViewContainer.ConstraintSides) {
            constraintSet.connect(id, sides.constraintSideStart, ConstraintSet.PARENT_ID, sides.constraintSideStart)
            constraintSet.connect(id, sides.constraintSideEnd, ConstraintSet.PARENT_ID, sides.constraintSideEnd)
        }

        fun setWidth(view: View, styleLayout: Layout, constraintSet: ConstraintSet) {
            val width = styleLayout.width ?: return
            if (width.contains("%")) {
                constraintSet.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainPercentWidth(view.id, percent(width))
            } else {
                constraintSet.constrainWidth(view.id, width.toFloat().toInt())
            }
        }

        fun setHeight(view: View, styleLayout: Layout, constraintSet: ConstraintSet) {
            val height = styleLayout.height ?: return
            if (height.contains("%")) {
                constraintSet.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainPercentHeight(view.id, percent(height))
            } else {
                constraintSet.constrainHeight(view.id, height.toFloat().toInt())
            }
        }

        fun margins(view: View, styleLayout: Layout, constraintSet: ConstraintSet) {
            val margins = styleLayout.margins ?: return
            margins.top?.let { constraintSet.setMargin(view.id, ConstraintSet.TOP, it) }
            margins.bottom?.let { constraintSet.setMargin(view.id, ConstraintSet.BOTTOM, it) }
            margins.left?.let { constraintSet.setMargin(view.id, ConstraintSet.LEFT, it) }
            margins.right?.let { constraintSet.setMargin(view.id, ConstraintSet.RIGHT, it) }
        }

        private fun percent(value: String): Float = value.trim().removeSuffix("%").toFloat() / 100f

        private const val CENTER = 0.5f
    }

    /**
     * Styles one range of a multi-style text.
     */
    object Span {

        fun underline(builder: SpannableStringBuilder, underline: Boolean?, start: Int, end: Int) {
            if (underline == true) builder.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun textStrikeThrough(builder: SpannableStringBuilder, strikeThrough: Boolean?, start: Int, end: Int) {
            if (strikeThrough == true) builder.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun textColor(builder: SpannableStringBuilder, color: String?, start: Int, end: Int) {
            color ?: return
            builder.setSpan(ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun textFont(builder: SpannableStringBuilder, font: Font?, start: Int, end: Int) {
            typeface(font)?.let { builder.setSpan(CustomTypefaceSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }

        fun backgroundColor(builder: SpannableStringBuilder, color: String?, start: Int, end: Int) {
            color ?: return
            builder.setSpan(BackgroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        fun textSize(builder: SpannableStringBuilder, size: Int?, start: Int, end: Int) {
            size?.let {
                val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, it.toFloat(), Resources.getSystem().displayMetrics)
                builder.setSpan(AbsoluteSizeSpan(px.toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        fun attachAction(
            builder: SpannableStringBuilder,
            action: TemptationAction,
            actionDelegate: ActionDelegate,
            start: Int,
            end: Int,
            analyticsDelegate: AnalyticsDelegate
        ) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = Action.send(action, actionDelegate, analyticsDelegate)
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
