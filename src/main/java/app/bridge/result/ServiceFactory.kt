/*
 * Creates the Retrofit API interfaces the app uses. Each getter asks RetrofitProvider for a
 * Retrofit with a base URL and a timeout, then creates one interface from it. Article, report and,
 * by default, token APIs use the app API host. Push channels and terms use the platform server,
 * and config uses a fixed production config path.
 */
package app.bridge.result

import app.api.legal.TermsApi
import app.api.root.RootApi
import app.deeplink.ArticleService
import app.ixrerix.ReportNewsApi
import auth.session.SessionTokenApi
import network.RetrofitProvider
import pushchannels.PushChannelsApi

object ServiceFactory {
    private const val APP_API_URL = "https://mobileapi.newspaper.example/mobile/"
    private const val PLATFORM_API_SERVER = "https://app-service.api.publisher.example/"
    private const val TIME_OUT_SERVICE_MS = 10000L
    /**
     * Name of the system property that getTokenService reads for the token server's address; it is
     * public.
     */
    const val TOKEN_API_URL_PROPERTY = "token.api.url"
    /**
     * Config requests time out after 1 s, against 10 s for the other services.
     */
    private const val CONFIG_TIMEOUT_MS = 1000L

    fun getNetworkService(): ArticleService {
        val retrofit = RetrofitProvider.getRetrofit(APP_API_URL, TIME_OUT_SERVICE_MS)
        val networkService: ArticleService = retrofit.create(
            ArticleService::class.java
        )
        return networkService
    }

    fun getConfigService(): RootApi {
        val retrofit = RetrofitProvider
            .getRetrofit(
                "https://app-service.api.publisher.example/config/app/prod/",
                CONFIG_TIMEOUT_MS
            )
        val configService: RootApi = retrofit.create(RootApi::class.java)
        return configService
    }

    fun getReportService(): ReportNewsApi {
        val retrofit = RetrofitProvider.getRetrofit(APP_API_URL, TIME_OUT_SERVICE_MS)
        val reportService: ReportNewsApi = retrofit.create(ReportNewsApi::class.java)
        return reportService
    }

    fun getPushChannelsService(): PushChannelsApi {
        val retrofit = RetrofitProvider.getRetrofit(PLATFORM_API_SERVER, TIME_OUT_SERVICE_MS)
        val pushChannelsService: PushChannelsApi = retrofit.create(PushChannelsApi::class.java)
        return pushChannelsService
    }

    fun getTokenService(): SessionTokenApi {
        // The token server's address is a setting (system property), kept as given; unset, the app API's, re-hosted
        // with the other services.
        val retrofit = System.getProperty(TOKEN_API_URL_PROPERTY)?.let { RetrofitProvider.getRetrofit(it, TIME_OUT_SERVICE_MS, rehost = false) }
            ?: RetrofitProvider.getRetrofit(APP_API_URL, TIME_OUT_SERVICE_MS)
        val tokenService: SessionTokenApi = retrofit.create(SessionTokenApi::class.java)
        return tokenService
    }

    fun getTermsService(): TermsApi {
        val retrofit = RetrofitProvider.getRetrofit(PLATFORM_API_SERVER, TIME_OUT_SERVICE_MS)
        return retrofit.create(TermsApi::class.java)
    }
}
