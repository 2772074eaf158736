package app.deeplink

/**
 * Retrofit service made by ServiceFactory; its endpoints are those its callers use.
 */
interface ArticleService
