/*
 * Pulls the login-type cookie out of a raw cookie string and, when it is present, reports it with
 * the client id to the delegate as one nested identity event. The Boolean tells whether the cookie
 * was found, even when no delegate is set.
 */
package net.pellatix.pipoidcsdk.service

class AnalyticsService(private val analyticsDelegate: AnalyticsDelegate?) {
    companion object {
        const val LOGIN_TYPE_COOKIE = "x-oidcp-logintype"
        const val LOGIN_TYPE = "login_type"
        const val CLIENT_ID = "client_id"
        const val IDENTITY = "identity"
    }

    fun publishLoginTypeEvent(cookieString: String?, clientId: String): Boolean {
        val cookies: List<List<String>>? = cookieString?.split(";")?.map {
            return@map it
                .split("=")
                .map { return@map it.trim() }
        }

        // Each part maps its first piece to its last. For example, "a=1; x-oidcp-logintype=pw"
        // yields pw, a part without '=' maps to itself, and duplicate names keep the last value.
        val mappedCookies: Map<String, String>? = cookies?.associate { it.first() to it.last() }
        val loginType: String? = mappedCookies?.get(LOGIN_TYPE_COOKIE)

        if(loginType == null){
            return false
        }

        analyticsDelegate?.onAnalyticsEvent(
            listOf(
                mapOf(
                    IDENTITY to mapOf(
                        CLIENT_ID to clientId,
                        LOGIN_TYPE to loginType
                    )
                )
            )
        )

        return true
    }
}
