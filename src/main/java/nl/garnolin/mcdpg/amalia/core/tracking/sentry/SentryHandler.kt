package nl.garnolin.mcdpg.amalia.core.tracking.sentry

import android.content.Context
import io.sentry.ITransaction
import io.sentry.Sentry
import io.sentry.SpanStatus
import io.sentry.android.core.SentryAndroid
import nl.garnolin.mcdpg.amalia.core.core.cache.AmaliaConfigManager

/**
 * Reports Amalia's exceptions and load times to Sentry. The remote config decides whether Sentry
 * runs; its DSN is the setting amalia.sentry.dsn (a system property). Until a session is started
 * every call is a no-op of the Sentry SDK.
 */
object SentryHandler {

    const val PROPERTY_DSN = "amalia.sentry.dsn"

    private val measurements = HashMap<String, ITransaction>()

    fun startSession(context: Context) {
        val config = AmaliaConfigManager.config.sentry
        val dsn = System.getProperty(PROPERTY_DSN).orEmpty()
        if (!config.enabled || dsn.isEmpty() || Sentry.isEnabled()) return
        SentryAndroid.init(context) { options ->
            options.dsn = dsn
            options.sampleRate = config.sampleRate
            options.tracesSampleRate = config.sampleRate
            options.isEnableActivityLifecycleBreadcrumbs = config.breadcrumbsEnabledAndroid
            options.isEnableAppComponentBreadcrumbs = config.breadcrumbsEnabledAndroid
        }
    }

    fun sendException(throwable: Throwable) {
        Sentry.captureException(throwable) { scope -> scope.setContexts("amalia", SentryContext.toMap()) }
    }

    /**
     * Starts timing transaction for the media with the given id.
     */
    @Synchronized
    fun startMeasurement(id: String, transaction: String) {
        measurements.remove("$id:$transaction")?.finish(SpanStatus.CANCELLED)
        measurements["$id:$transaction"] = Sentry.startTransaction(transaction, id)
    }

    /**
     * Ends the timing started for id and transaction, if any, with the given status and cause.
     */
    @Synchronized
    fun endMeasurement(id: String, transaction: String, status: SpanStatus = SpanStatus.OK, cause: Throwable? = null) {
        measurements.remove("$id:$transaction")?.apply {
            throwable = cause
            finish(status)
        }
    }
}
