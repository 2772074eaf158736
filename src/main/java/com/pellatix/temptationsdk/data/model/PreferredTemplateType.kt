package com.pellatix.temptationsdk.data.model

/**
 * The template type the app prefers, sent as preferredTemplateType; the server may answer another.
 */
enum class PreferredTemplateType(val apiValue: String) {
    HTML("html")
}
