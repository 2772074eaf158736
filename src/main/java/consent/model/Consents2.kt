package consent.model

/**
 * The consents a user gave for the user-profile SDK, as the privacy wall or the JS side reports them.
 */
data class Consents2(
    val basicConsent: Boolean,
    val fullConsent: Boolean,
    val segmentConsent: Boolean,
    val locationAllowed: Boolean,
) {
    fun hasBasicConsent() = basicConsent
    fun hasFullConsent() = fullConsent
    fun hasSegmentConsent() = segmentConsent
    fun isLocationAllowed() = locationAllowed
}
