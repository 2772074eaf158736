package app.ads.config

/**
 * Native ad configuration.
 *
 * @property callToActionCharacterFilter Character filter for the call-to-action text.
 * @property callToActionDefaultText Default call-to-action text.
 * @property rendererId The id of the renderer to use.
 * @property fallbackTemplate The fallback template.
 */
public data class NativeAdConfig @JvmOverloads constructor(
    public val callToActionCharacterFilter: String? = null,
    public val callToActionDefaultText: String? = null,
    public val rendererId: Int? = null,
    public val fallbackTemplate: String? = null
)
