package com.pellatix.temptationsdk.viewEngine

import android.app.Application
import android.content.Context
import android.view.View
import com.pellatix.temptationsdk.base.Error
import com.pellatix.temptationsdk.base.OK
import com.pellatix.temptationsdk.base.Res
import com.pellatix.temptationsdk.data.model.HtmlPayWall
import com.pellatix.temptationsdk.data.model.HtmlTemplate
import com.pellatix.temptationsdk.data.model.NativePayWall
import com.pellatix.temptationsdk.data.model.NativeTemplate
import com.pellatix.temptationsdk.data.model.PayWall
import com.pellatix.temptationsdk.data.model.Template
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.viewEngine.html.PaywallWebView
import com.pellatix.temptationsdk.viewEngine.model.MetaData
import com.pellatix.temptationsdk.viewEngine.model.TStyleClass
import com.pellatix.temptationsdk.viewEngine.model.TView
import com.pellatix.temptationsdk.viewEngine.model.TViewButton
import com.pellatix.temptationsdk.viewEngine.model.TViewCheckBox
import com.pellatix.temptationsdk.viewEngine.model.TViewContainer
import com.pellatix.temptationsdk.viewEngine.model.TViewImage
import com.pellatix.temptationsdk.viewEngine.model.TViewMultiStyleText
import com.pellatix.temptationsdk.viewEngine.model.TViewRadioButton
import com.pellatix.temptationsdk.viewEngine.model.TViewText
import com.pellatix.temptationsdk.viewEngine.model.TemplateJson
import com.squareup.moshi.JsonAdapter

/**
 * Turns a resolved template into a paywall view: an HTML template into a PaywallWebView, a native
 * template's JSON into a tree of Android views.
 */
class ViewEngine(
    private val context: Application,
    private val adapter: JsonAdapter<TemplateJson>,
) {

    fun mapJsonToPayWallViews(
        template: Template,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate
    ): Res<PayWall, Exception> = try {
        when (template) {
            is HtmlTemplate -> OK(
                HtmlPayWall(
                    template.position,
                    PaywallWebView(context).apply {
                        this.actionDelegate = actionDelegate
                        this.analyticsDelegate = analyticsDelegate
                        loadTemplate(template)
                    },
                    template.scrollable
                )
            )
            is NativeTemplate -> mapNativeTemplate(template, actionDelegate, analyticsDelegate)
        }
    } catch (e: Exception) {
        Error(e)
    }

    private fun mapNativeTemplate(
        template: NativeTemplate,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate
    ): Res<PayWall, Exception> {
        val templateJson = adapter.fromJson(template.json)
            ?: return Error(IllegalArgumentException("Template ${template.id} has no views"))
        // dp become px once here; the merged styles below are made of these converted values.
        templateJson.styleClasses.values.forEach { it.updateUnits() }
        forEachTView(templateJson.rootView) { it.style?.updateUnits() }

        val rootView = templateJson.rootView
        val view = matchPrepareView(
            context,
            tParentView = null,
            preparingView = rootView,
            mergeStyleClasses(templateJson.styleClasses, rootView),
            templateJson.styleClasses,
            actionDelegate,
            analyticsDelegate,
            templateJson.metaData
        ) ?: return Error(IllegalArgumentException("Template ${template.id} has no view of a known kind at its root"))
        rootView.applyInnerActionLinkingRec()
        return OK(NativePayWall(template.position, view, template.scrollable, templateJson.events, templateJson.metaData))
    }

    private fun forEachTView(tView: TView, action: (TView) -> Unit) {
        action(tView)
        tView.views?.forEach { forEachTView(it, action) }
        (tView as? TViewMultiStyleText)?.tViews?.forEach { forEachTView(it, action) }
    }

    companion object {

        /**
         * The classes named in the view's space-separated class, in order, each overriding the one
         * before, then the view's own style over them. Null when none of them exists.
         */
        fun mergeStyleClasses(styleMap: Map<String, TStyleClass>, tView: TView): TStyleClass? {
            val classes = tView.styleClass?.split(" ")?.mapNotNull { styleMap[it] }.orEmpty()
            val merged = classes.fold(null as TStyleClass?) { acc, style -> acc?.overrideNonNullParams(style) ?: style }
            return merged?.overrideNonNullParams(tView.style) ?: tView.style
        }

        /**
         * Builds the view of one template view by its type; null for a type the engine doesn't know.
         */
        fun matchPrepareView(
            context: Context,
            tParentView: TView?,
            preparingView: TView,
            style: TStyleClass?,
            styleMap: Map<String, TStyleClass>,
            actionDelegate: ActionDelegate,
            analyticsDelegate: AnalyticsDelegate,
            metaData: MetaData?
        ): View? = when (preparingView) {
            is TViewContainer -> preparingView.prepareView(
                context, tParentView, style, actionDelegate, analyticsDelegate, styleMap, metaData
            )
            is TViewMultiStyleText -> preparingView.prepareView(
                context, tParentView, styleMap, actionDelegate, analyticsDelegate, metaData
            )
            is TViewText -> preparingView.prepareView(context, tParentView, style, actionDelegate, analyticsDelegate, metaData)
            is TViewButton -> preparingView.prepareView(context, tParentView, style, actionDelegate, analyticsDelegate, metaData)
            is TViewImage -> preparingView.prepareView(context, tParentView, style, actionDelegate, analyticsDelegate, metaData)
            is TViewCheckBox -> preparingView.prepareView(context, tParentView, style, actionDelegate, analyticsDelegate, metaData)
            is TViewRadioButton -> preparingView.prepareView(context, tParentView, style, actionDelegate, analyticsDelegate, metaData)
            else -> null
        }
    }
}
