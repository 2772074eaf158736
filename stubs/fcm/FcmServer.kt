// Stand-in for Firebase Cloud Messaging's server side (device registration and message delivery),
// which is not rebuilt here: the FCM client library is real and on the class path. register()
// issues this device a token the way FCM does, kept where the client library keeps an issued token;
// send() hands a data message to the app's messaging service as Play services deliver it.
package fcm

import android.content.Context
import android.content.Intent
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import java.io.File
import java.util.UUID
import org.json.JSONObject

object FcmServer {

    /** Registers the device of the default Firebase app and returns its token. */
    fun register(): String {
        val token = "fcm-" + UUID.randomUUID()
        val app = FirebaseApp.getInstance()
        val context = app.applicationContext
        val appId = app.options
        val senderId = appId.gcmSenderId ?: appId.applicationId.split(':')[1]
        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
            .putString(
                "|T|$senderId|*",
                JSONObject().put("token", token).put("appVersion", appVersion.toString())
                    .put("timestamp", System.currentTimeMillis()).toString(),
            )
            .commit()
        // The client library keeps its token store in a static field, which would still read the
        // preferences of an earlier app instance (one per Robolectric test).
        FirebaseMessaging::class.java.getDeclaredMethod("clearStoreForTest").apply { isAccessible = true }.invoke(null)
        return token
    }

    fun send(service: FirebaseMessagingService, data: Map<String, String>) {
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", UUID.randomUUID().toString())
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        service.handleIntent(intent)
    }
}
