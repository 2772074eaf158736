/*
 * Carries the inputs of a resolve call; apart from the zone, key, user and content ids, its
 * defaults describe a free, unpaid, light-theme Android article that asks for HTML templates.
 */
package com.pellatix.temptationsdk.data.model

class ResolveRequest(
    val zoneId: String,
    val apiKey: String,
    val userId: String?,
    val contentId: String?,
    val contentType: ContentType? = ContentType.ARTICLE,
    val accessLevel: String = FREE,
    val paid: Boolean = false,
    val appearance: Appearance = Appearance.LIGHT,
    val source: Source = Source.ANDROID,
    val preferredTemplateType: PreferredTemplateType = PreferredTemplateType.HTML,
    val freeParams: Map<String, String> = emptyMap()
)

private const val FREE = "free"
