package pushchannels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.work.WorkManager
import com.pritefen.push.Channels
import com.pritefen.push.PushSubscriptionWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The push channel screen's data: the channels to show, and the work that registers a choice. */
class PushChannelViewModel(
    private val repository: PushChannelRepository = PushChannelRepository(),
) : ViewModel() {

    suspend fun getUserChannelsSubscription(): Result<List<Channels>> =
        withContext(Dispatchers.IO) { runCatching { repository.getUserChannelsSubscription() } }

    fun enqueueSubscriptionWork(categoryIds: List<String>, context: Context) {
        WorkManager.getInstance(context).enqueue(PushSubscriptionWorker.createRequest(categoryIds))
    }
}
