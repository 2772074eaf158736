package app.api.legal

import com.pritefen.settings.TermOfUse
import retrofit2.http.GET

/** The platform's terms of use, as an HTML page. */
interface TermsApi {
    @GET("legal/terms-of-use")
    suspend fun getTermOfUse(): TermOfUse
}
