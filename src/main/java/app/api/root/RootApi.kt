package app.api.root

/**
 * Retrofit service made by ServiceFactory; its endpoints are those its callers use.
 */
interface RootApi
