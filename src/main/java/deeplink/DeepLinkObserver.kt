package deeplink

import android.app.Activity
import android.net.Uri
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The deep link the activity was launched with; later links arrive through onNewIntent.
 */
class DeepLinkObserver {
    fun deepLinks(activity: Activity): Flow<Uri?> = flowOf(activity.intent?.data)
}
