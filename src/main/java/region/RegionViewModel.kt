/*
 * Loads available region names as LiveData and exposes a separate loading flag. Each
 * requestRegions call builds a new LiveData whose block runs once it is observed. The block
 * fetches on the IO dispatcher, emits the list once on success and emits nothing on failure.
 */
package region

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegionViewModel(
    private val regionRepository: RegionRepository = RegionRepository(),
) : ViewModel() {

    private val loadingState = MutableLiveData<Boolean>()

    val isLoading: LiveData<Boolean> get() = loadingState

    fun requestRegions(context: Context) = liveData {
        loadingState.value = true
        // Needs the application object to implement RegionModuleInterface; otherwise this cast
        // throws before the try.
        val baseUrl = (context.applicationContext as RegionModuleInterface).getRegionsBaseUrl()
        try {
            val availableRegions = withContext(Dispatchers.IO) { regionRepository.getAvailableRegionsList(baseUrl) }
            loadingState.value = false
            emit(availableRegions)
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the block is not swallowed like an ordinary failure.
            throw e
        } catch (e: Exception) {
            // The fetch failed; nothing is emitted.
        } finally {
            // Clears the flag whether the fetch succeeded, failed or was cancelled.
            loadingState.value = false
        }
    }
}
