/*
 * Declares the view engine and TemplateJson adapter that other code reads through the instance
 * field Dependencies.installDependencies assigns.
 */
package com.pellatix.temptationsdk.di

import com.pellatix.temptationsdk.viewEngine.ViewEngine
import com.pellatix.temptationsdk.viewEngine.model.TemplateJson
import com.squareup.moshi.JsonAdapter

internal interface ViewEngineDependencies {

    val viewEngine: ViewEngine

    val adapter: JsonAdapter<TemplateJson>

    companion object {
        lateinit var instance: ViewEngineDependencies
    }

}
