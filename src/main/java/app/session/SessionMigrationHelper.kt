/*
 * Queues the session-token migration work through the worker's enqueue helper.
 */
package app.session

import android.content.Context
import com.pritefen.authentication.migration.SessionTokenMigrationWorker

class SessionMigrationHelper {

    fun schedule(context: Context) {
        SessionTokenMigrationWorker.enqueue(context)
    }
}
