/*
 * Provides a ViewEngine and the Moshi adapter that decodes TemplateJson, with TView values handled
 * by a factory keyed on a kind field. The engine is built lazily from the Application in
 * TemptationModule and an adapter taken once. The module comes from the SingletonHolder companion.
 */
package com.pellatix.temptationsdk.di

import adapter.JsonAdapterFactory
import com.pellatix.temptationsdk.base.SingletonHolder
import com.pellatix.temptationsdk.viewEngine.ViewEngine
import com.pellatix.temptationsdk.viewEngine.base.GenericPolymorphicJsonAdapterFactory
import com.pellatix.temptationsdk.viewEngine.model.Kind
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
import com.squareup.moshi.Moshi

/**
 * View engine Module instance
 */
internal class ViewEngineModule : ViewEngineDependencies {

    /**
     * Each Kind constant's name maps to a TView subclass, so a node with "kind":"button" lines up
     * with TViewButton. Both container kinds share TViewContainer.
     */
    private val kindMapper: JsonAdapter.Factory = GenericPolymorphicJsonAdapterFactory.Builder(TView::class.java)
        .setKey("kind")
        .map(Kind.text.name, TViewText::class.java)
        .map(Kind.verticalContainer.name, TViewContainer::class.java)
        .map(Kind.horizontalContainer.name, TViewContainer::class.java)
        .map(Kind.button.name, TViewButton::class.java)
        .map(Kind.image.name, TViewImage::class.java)
        .map(Kind.multiStyleText.name, TViewMultiStyleText::class.java)
        .map(Kind.checkbox.name, TViewCheckBox::class.java)
        .map(Kind.radioButton.name, TViewRadioButton::class.java)
        .build()

    override val adapter: JsonAdapter<TemplateJson>
        get() {
            // kindMapper is added before JsonAdapterFactory so Moshi consults it first. Every read
            // of this getter builds a new Moshi and a new adapter.
            return Moshi.Builder().add(kindMapper).add(JsonAdapterFactory()).build()
                .adapter(TemplateJson::class.java)
        }

    override val viewEngine: ViewEngine by lazy {
        ViewEngine(
            context = TemptationModule.getInstance(TemptationModule.Args()).context,
            adapter = adapter
        )
    }

    /**
     * The factory lambda ignores its Args, so isTesting has no effect on the module that is built.
     */
    companion object :
        SingletonHolder<ViewEngineModule, Args>({ ViewEngineModule() })

    class Args(val isTesting: Boolean = false)

}
