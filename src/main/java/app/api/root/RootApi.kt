package app.api.root

import retrofit2.http.GET

/**
 * The app's remote configuration: a JSON document at the config service's root.
 */
interface RootApi {
    @GET(".")
    suspend fun fetchRootPage(): String
}
