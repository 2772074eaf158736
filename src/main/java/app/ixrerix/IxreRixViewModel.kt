package app.ixrerix

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritefen.reportnews.ValidationState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the report form: its fields, the picked media and the state of the upload. Name and
 * e-mail are required; a report without them is refused with the list of missing fields.
 */
class IxreRixViewModel : ViewModel() {

    private val fields = mapOf(
        "description" to MutableStateFlow(""),
        "name" to MutableStateFlow(""),
        "email" to MutableStateFlow(""),
        "location" to MutableStateFlow(""),
        "phone" to MutableStateFlow(""),
    )
    private val mandatoryFields = listOf("name", "email")

    private val selectedMedia = MutableStateFlow<List<Uri>>(emptyList())
    val pages: StateFlow<List<Uri>> get() = selectedMedia

    private val upload = MutableStateFlow<UploadState>(UploadState.Idle)
    private var missing: List<String> = emptyList()
    private var uploadJob: Job? = null

    fun description() = fields.getValue("description")
    fun name() = fields.getValue("name")
    fun email() = fields.getValue("email")
    fun location() = fields.getValue("location")
    fun phone() = fields.getValue("phone")

    fun uploadState(): StateFlow<UploadState> = upload

    /** The required fields that were empty at the last send, in form order. */
    fun missingFields(): List<String> = missing

    /** A required field is invalid while it is blank; optional fields are always valid. */
    fun validate(key: String): ValidationState =
        if (key in mandatoryFields && fields[key]?.value.isNullOrBlank()) ValidationState.INVALID else ValidationState.VALID

    fun isFieldInvalid(key: String): Boolean = validate(key) == ValidationState.INVALID

    /** The media picker is about to open. */
    fun attach() = Unit

    /** New media start a new report, so files copied for an earlier one are removed first. */
    fun addImages(uris: List<Uri>, fileManager: ReportFileManager) {
        if (uris.isEmpty()) return
        fileManager.clearCache()
        selectedMedia.value = selectedMedia.value + uris
    }

    /** Removes the picked item at [position]. */
    fun selectPage(position: Int) {
        selectedMedia.value = selectedMedia.value.filterIndexed { index, _ -> index != position }
    }

    /**
     * Refuses the report (Blocked, with the missing fields) unless every required field is
     * filled; otherwise queues it and follows the upload's state.
     */
    fun sendReport(repository: IxreRixRepository) {
        missing = mandatoryFields.filter { validate(it) == ValidationState.INVALID }
        if (missing.isNotEmpty()) {
            upload.value = UploadState.Blocked
            return
        }
        val report = IxreRix(
            description().value, name().value, email().value, phone().value, location().value,
            selectedMedia.value.ifEmpty { null },
        )
        uploadJob?.cancel()
        uploadJob = viewModelScope.launch {
            repository.submitReport(report).collect { upload.value = it }
        }
    }

    /** The sent report is acknowledged: the form is cleared for a next one. */
    fun submit() {
        uploadJob?.cancel()
        fields.values.forEach { it.value = "" }
        selectedMedia.value = emptyList()
        upload.value = UploadState.Idle
    }

    /** The refusal or error dialog is closed: the form stays as it was. */
    fun cancel() {
        upload.value = UploadState.Idle
    }
}
