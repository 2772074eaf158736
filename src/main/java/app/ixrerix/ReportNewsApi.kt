/*
 * Declares the Retrofit multipart POST to editorial-tips. It sends five optional text fields plus
 * a list of file parts and returns the response body as a String.
 */
package app.ixrerix

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ReportNewsApi {

    @Headers("accept: application/json")
    @Multipart
    @POST("editorial-tips")
    suspend fun postReport(
        @Part("description") description: RequestBody?,
        @Part("name") name: RequestBody?,
        @Part("email") email: RequestBody?,
        @Part("phone") phone: RequestBody?,
        @Part("location") location: RequestBody?,
        @Part files: List<MultipartBody.Part?>?
    ): String
}
