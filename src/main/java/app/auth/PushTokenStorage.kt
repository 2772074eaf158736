/*
 * Turns the Firebase Messaging token request into a flow that emits the token once on success,
 * nothing on failure, and stays open until collection is cancelled.
 */
package app.auth

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class PushTokenStorage() {
    suspend fun pushTokenFlow(): Flow<String> = callbackFlow {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if(task.isSuccessful && isClosedForSend.not()) {
                trySend(task.result)
            }
        }

        awaitClose { }
    }
}
