package app.api.legal

/**
 * Retrofit service made by ServiceFactory; its endpoints are those its callers use.
 */
interface TermsApi
