/*
 * Runs a one-shot background job that swaps a stored ID token from the legacy authorization
 * service for a new session token from SessionTokenRepository. enqueue schedules doWork through
 * WorkManager, and doWork reads and writes AuthStore. Every return path reports success, so a
 * failed exchange is not retried.
 */
package com.pritefen.authentication.migration

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.auth.AuthStore
import com.auth0.android.jwt.JWT
import app.bridge.result.Result2
import auth.session.SessionTokenRepository

class SessionTokenMigrationWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    companion object {
        /**
         * Each call enqueues another independent run with no constraints or input data.
         */
        fun enqueue(context: Context) {
            val workRequest = OneTimeWorkRequest.Builder(SessionTokenMigrationWorker::class.java)
                .build()
            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }

    override suspend fun doWork(): Result {
        val repository = SessionTokenRepository()

        // With no stored token there is nothing to migrate, and that counts as success.
        val oldToken: String = AuthStore.idToken ?: return Result.success()
        val jwt = JWT(oldToken)
        val kid = jwt.header["kid"] as String
        // Only tokens issued by the legacy authorization service need migrating
        if (!kid.startsWith("kubus-authorization")) {
            return Result.success()
        }

        val result = repository.exchangeLegacySessionToken(jwt.toString())
        // On any non-Success result the old token stays in AuthStore.
        if (result is Result2.Success) {
            AuthStore.saveToken(result.data.sessionToken)
        }
        return Result.success()
    }

}
