/*
 * Turns the upload state of the news report form into an alert dialog: a blocked upload lists the
 * missing mandatory fields, a running upload shows the success title and a failed upload shows the
 * error title. Each dialog has a single OK button that hands control back to the caller through
 * onUploadSuccess or onDismissErrorDialogPressed. The dialog keeps no state of its own, so it
 * stays on screen until the caller moves the state to one that shows nothing.
 */
package news.report.form

import androidx.compose.runtime.Composable
import app.ixrerix.UploadState
import app.ixrerix.buttonBackgroundColor
import com.mecom.tctubantia.nl.R
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.ui.res.stringResource

@Composable
fun UploadValidationDialog(
    validationDialogState: UploadState,
    mandatoryInputFields: List<String>,
    onUploadSuccess: () -> Unit,
    onDismissErrorDialogPressed: () -> Unit) {
    when (validationDialogState) {
        UploadState.Blocked -> {
            ShowAlertDialog(title = buildMissingFieldsMessage(mandatoryInputFields)) {
                onDismissErrorDialogPressed()
            }
        }
        // Running gets the success title, and only its OK button calls onUploadSuccess; Blocked
        // and Failed both end in onDismissErrorDialogPressed.
        UploadState.Running -> {
            ShowAlertDialog(
                title = stringResource(id = R.string.report_news_upload_success_title)) {
                onUploadSuccess()
            }
        }
        UploadState.Failed -> {
            ShowAlertDialog(
                title = stringResource(id = R.string.report_news_upload_error_title)) {
                onDismissErrorDialogPressed()
            }
        }
        // Other states show no dialog
        else -> {}
    }

}

@Composable
private fun ShowAlertDialog(title: String, onDismiss: () -> Unit) {
    // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog open;
    // only the OK button reaches onDismiss.
    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            TextButton(
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.buttonBackgroundColor),
                onClick = { onDismiss() }) {
                Text(text = stringResource(id = R.string.report_news_alert_ok))
            }
        }, title = {
            Text(text = title)
        }
    )
}

@Composable
private fun buildMissingFieldsMessage(mandatoryInputFields: List<String>): String {
    // Stays empty when no fields are missing, so the result is then just the alert title.
    var streamMessage = ""
    if (mandatoryInputFields.isNotEmpty()) {
        val missingFieldsStrings: ArrayList<String> = ArrayList()
        // Only these four keys are recognised and any other entry adds nothing, so a list of only
        // unknown keys still yields the title plus the as-well prefix.
        if (mandatoryInputFields.contains("name")) {
            missingFieldsStrings.add(stringResource(id = R.string.report_news_alert_name))
        }
        if (mandatoryInputFields.contains("email")) {
            missingFieldsStrings.add(stringResource(id = R.string.report_news_alert_email))
        }
        if (mandatoryInputFields.contains("location")) {
            missingFieldsStrings.add(stringResource(id = R.string.report_news_alert_location))
        }
        if (mandatoryInputFields.contains("phone")) {
            missingFieldsStrings.add(stringResource(id = R.string.report_news_alert_phone))
        }
        val builder = StringBuilder(stringResource(id = R.string.report_news_alert_as_well) + " ")
        // Joins the names like prose: no separator before the first, the "and" string before the
        // last, commas between the rest, so [name, email, phone] gives "name, email and phone"
        // after the prefix, and a single name gets no separator.
        for (i in missingFieldsStrings.indices) {
            builder.append(if (i == 0) ""
            else if (i == missingFieldsStrings.size - 1) " " + stringResource(id = R.string.report_news_alert_as_and) + " "
            else ", ")
            builder.append(missingFieldsStrings[i])
        }
        streamMessage = builder.toString()
    }
    // Title and list are joined with no separator, so any spacing between them must come from the
    // string resources.
    return stringResource(id = R.string.report_news_alert_title) + streamMessage
}
