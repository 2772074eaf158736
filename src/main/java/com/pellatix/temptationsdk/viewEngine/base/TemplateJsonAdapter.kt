/*
 * Lets Moshi convert between TemplateApiResponse and the Template subtypes. On reading, the JSON
 * is first decoded into TemplateApiResponse, and then the payload that is present decides between
 * NativeTemplate and HtmlTemplate; writing reverses this.
 */
package com.pellatix.temptationsdk.viewEngine.base

import com.pellatix.temptationsdk.data.api.TemplateApiResponse
import com.pellatix.temptationsdk.data.model.HtmlTemplate
import com.pellatix.temptationsdk.data.model.NativeTemplate
import com.pellatix.temptationsdk.data.model.Template
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class TemplateJsonAdapter {

    @FromJson
    fun fromJson(templateResponse: TemplateApiResponse): Template {
        // json is tested first, so a response carrying both becomes a NativeTemplate and its html
        // is dropped. With neither payload, reading fails with the exception below.
        return when {
            templateResponse.json != null -> {
                NativeTemplate(
                    templateResponse.id,
                    templateResponse.position,
                    templateResponse.scrollable,
                    templateResponse.json
                )
            }

            templateResponse.html != null -> {
                HtmlTemplate(
                    templateResponse.id,
                    templateResponse.position,
                    templateResponse.scrollable,
                    templateResponse.html
                )
            }

            else -> throw Exception("Template response does not contain json or html.")
        }
    }

    @ToJson
    fun toJson(template: Template): TemplateApiResponse {
        // Only the payload that matches the subtype is filled; any other Template subtype gets
        // both fields as null.
        val html = (template as? HtmlTemplate)?.html
        val json = (template as? NativeTemplate)?.json
        return TemplateApiResponse(
            id = template.id,
            position = template.position,
            html = html,
            json = json,
            scrollable = template.scrollable
        )
    }
}
