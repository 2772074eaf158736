package consent.model

/**
 * The consent options of the user-profile SDK; consentName is the key they are stored under.
 */
enum class ConsentKeys(val consentName: String) {
    SEGMENT_ALLOWED("segment"),
    PV_ALLOWED("pv"),
    CONSENT_REQUIRED("required"),
    AD_ALLOWED("ad"),
    RECS_ALLOWED("recs"),
}
