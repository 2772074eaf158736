/*
 * Turns incoming links and push notification payloads into deep-link data for observers, and
 * starts temptation-view requests and location tracking on its coroutine scope. Push payloads go
 * to PushPayloadParser, which may call back into handleDeepLink with a URL string. handleDeepLink
 * records a campaign for non-null URLs and publishes the DeeplinkUseCase result through
 * deeplinkData. The forceUpdate value is computed on a background dispatcher once an observer
 * makes it active.
 */
package app.deeplink

import android.app.Application
import android.content.Context
import android.net.Uri
import app.analytics.CampaignTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.analytics.LocationTracker
import app.auth.AuthStore
import app.dynamicconfig.ConfigVersionChecker
import app.events.EventPublisher
import app.remoteconfig.RemoteConfigUtils
import app.temptation.TemptationViewController
import app.temptation.TemptationViewHandler
import com.pellatix.temptationsdk.data.model.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.Serializable

class MainViewModel(
    eventTransmitter: EventPublisher = EventPublisher(),
    private val pushPayloadParser: PushPayloadParser = PushPayloadParser(eventTransmitter),
    private val deeplinkUseCase: DeeplinkUseCase = DeeplinkUseCase(),
) : ViewModel() {
    /**
     * The version check runs on Dispatchers.Default when this LiveData becomes active, then emits
     * a single true or false.
     */
    val forceUpdate: LiveData<Boolean> = liveData(Dispatchers.Default) {
        val updateNeeded = ConfigVersionChecker().isUpdateRequired()
        emit(updateNeeded)
    }

    /**
     * Only handleDeepLink writes this. A null use-case result is a valid value and reaches
     * observers as is.
     */
    private val deeplinkData = MutableLiveData<HashMap<String, String>?>()
    val deeplinkDataLiveData: LiveData<HashMap<String, String>?>
        get() = deeplinkData

    fun handleDeepLink(url: Uri?, referrer: Uri? = null) {
        url?.let { CampaignTracker().trackCampaign(it) }
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, where LiveData.value may be set. Each
            // result, possibly null, replaces the earlier one.
            deeplinkData.value = deeplinkUseCase.handleDeepLink(url, referrer)
        }
    }

    fun processPushNotification(notification: Serializable?) {
        viewModelScope.launch {
            // The parser does its work on the IO dispatcher. The callback turns the article's
            // content URL into a Uri and re-enters handleDeepLink, which launches its own
            // coroutine before touching LiveData.
            pushPayloadParser.processPushNotification(notification) { handleDeepLink(Uri.parse(it)) }
        }
    }
    
    
    fun requestTemptationView(
        application: Application,
        temptationViewResolver: TemptationViewController,
        contentType: ContentType,
        contentId: String
    ) {
        viewModelScope.launch {
            TemptationViewHandler().requestTemptationView(application, temptationViewResolver, contentType, contentId)
        }
    }

    fun requestTemptationViewByType(
        application: Application,
        temptationViewResolver: TemptationViewController,
        contentTypeId: String,
        contentId: String
    ) {
        // Only "article" and "section" map to a ContentType. Any other id, for example "video",
        // returns without making a request.
        val type = when (contentTypeId) {
            "article" -> ContentType.ARTICLE
            "section" -> ContentType.SECTION
            else -> return
        }
        requestTemptationView(application, temptationViewResolver, type, contentId)
    }

    fun trackDeviceLocation(context: Context) {
        if (!RemoteConfigUtils.getBoolean("FEATURE_DEVICE_LOCATION", "enabled")) {
            // Check remote config
            return
        }
        // Login state and subject are read before the launch and passed as strings: "yes" or "no",
        // and the literal "null" when there is no user or subject.
        val loggedIn = if (AuthStore.isLoggedIn()) "yes" else "no"
        val subject = AuthStore.user?.subject ?: "null"

        viewModelScope.launch {
            LocationTracker().trackLocation(context, loggedIn, subject)
        }
    }
}
