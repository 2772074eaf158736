/*
 * Compose pieces for a news-report form: a button that opens a media picker and returns the chosen
 * image URIs, and text fields for description, email, location, name and phone. Each field holds
 * no state of its own. It shows the string passed in and forwards every edit to its callback, so
 * the caller must store the new value and recompose for typed text to appear. The contact fields
 * add a mandatory or optional word to their label based on isMandatory, and every field takes its
 * colours from createFieldColors.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package news.report.form

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ixrerix.MediaPickContract
import app.ixrerix.buttonBackground
import app.ixrerix.fieldAccent

/**
 * Image picker button. onAddMediaPressed runs first on each click and the picker is launched after
 * it, so the caller hears about the press before any result arrives.
 */
@Composable
fun ImageSelector(
    onAddMediaPressed: () -> Unit,
    onImagesSelected: (List<Uri>) -> Unit
) {
    // The launcher is remembered across recompositions. Whatever list of URIs MediaPickContract
    // returns is passed unchanged to onImagesSelected.
    val selectImagesLauncher = rememberLauncherForActivityResult(
        contract = MediaPickContract(),
        onResult = { uri -> onImagesSelected(uri) }
    )

    Button(
        onClick = {
            onAddMediaPressed()
            selectImagesLauncher.launch("image/*")
        },
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.buttonBackground
        )
    ) { Text(text = stringResource(com.mecom.tctubantia.nl.R.string.report_news_add_media)) }
}

/**
 * Description input. Unlike the other fields it is not single-line and has a fixed height of
 * 150dp, so longer text wraps inside the box.
 */
@Composable
fun DescriptionField(description: String, onValueChange: (String) -> Unit) {
    // The controller can be null. The safe calls below then do nothing, and the keyboard stays
    // open.
    val keyboardController = LocalSoftwareKeyboardController.current
    // ImeAction.Next shows a Next key, but the matching action only hides the keyboard and does
    // not move focus to another field.
    val keyboardOptions = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Next
    )
    val keyboardActions = KeyboardActions(
        onNext = {
            keyboardController?.hide()
        }
    )

    TextField(
        value = description,
        onValueChange = { onValueChange(it) },
        modifier = Modifier.height(150.dp).fillMaxWidth(),
        label = {
            Text(text = stringResource(com.mecom.tctubantia.nl.R.string.report_news_description))
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        colors = createFieldColors()
    )
}

/**
 * Email input. Its label is the email text, one space, then the mandatory or optional text.
 */
@Composable
fun EmailField(email: String, isMandatory: Boolean, onValueChange: (String) -> Unit) {
    val keyboardController = LocalSoftwareKeyboardController.current

    // Picks the label suffix. For example, with isMandatory true the label reads "<email text>
    // <mandatory text>", and with false it uses the optional text instead.
    val mandatory =
        if (isMandatory) stringResource(com.mecom.tctubantia.nl.R.string.report_news_mandatory) else stringResource(
            com.mecom.tctubantia.nl.R.string.report_news_optional
        )
    // KeyboardType.Email asks the input method for an email-friendly layout. It does not check the
    // entered text.
    val keyboardOptions = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Email,
        imeAction = ImeAction.Next
    )
    val keyboardActions = KeyboardActions(
        onNext = {
            keyboardController?.hide()
        }
    )

    TextField(
        value = email,
        onValueChange = { onValueChange(it) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = {
            Text(
                text = stringResource(com.mecom.tctubantia.nl.R.string.report_news_email) + " " + mandatory
            )
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        colors = createFieldColors()
    )
}

/**
 * Location input. It follows the same single-line, suffixed-label and Next-hides-keyboard pattern
 * as the email and name fields.
 */
@Composable
fun LocationField(location: String, isMandatory: Boolean, onValueChange: (String) -> Unit) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val mandatory =
        if (isMandatory) stringResource(com.mecom.tctubantia.nl.R.string.report_news_mandatory) else stringResource(
            com.mecom.tctubantia.nl.R.string.report_news_optional
        )
    val keyboardOptions = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Next
    )
    val keyboardActions = KeyboardActions(
        onNext = {
            keyboardController?.hide()
        }
    )

    TextField(
        value = location,
        onValueChange = { onValueChange(it) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = {
            Text(
                text = stringResource(com.mecom.tctubantia.nl.R.string.report_news_location) + " " + mandatory
            )
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        colors = createFieldColors()
    )
}

/**
 * Name input. Only the label resource differs from LocationField.
 */
@Composable
fun NameField(name: String, isMandatory: Boolean, onValueChange: (String) -> Unit) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val mandatory =
        if (isMandatory) stringResource(com.mecom.tctubantia.nl.R.string.report_news_mandatory) else stringResource(
            com.mecom.tctubantia.nl.R.string.report_news_optional
        )
    val keyboardOptions = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Next
    )
    val keyboardActions = KeyboardActions(
        onNext = {
            keyboardController?.hide()
        }
    )

    TextField(
        value = name,
        onValueChange = { onValueChange(it) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = {
            Text(
                text = stringResource(com.mecom.tctubantia.nl.R.string.report_news_name) + " " + mandatory
            )
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        colors = createFieldColors()
    )
}

/**
 * Phone input, the only field with a Done action instead of Next.
 */
@Composable
fun PhoneField(phone: String, isMandatory: Boolean, onValueChange: (String) -> Unit) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val mandatory = if (isMandatory) {
        stringResource(com.mecom.tctubantia.nl.R.string.report_news_mandatory)
    } else stringResource(com.mecom.tctubantia.nl.R.string.report_news_optional)

    // KeyboardType.Phone requests a dial-pad style keyboard, and ImeAction.Done marks this as the
    // form's final text entry.
    val keyboardOptions = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Phone,
        imeAction = ImeAction.Done
    )
    // Only onDone is set because the IME action here is Done. Pressing it hides the keyboard.
    val keyboardActions = KeyboardActions(
        onDone = {
            keyboardController?.hide()
        }
    )

    TextField(
        value = phone,
        onValueChange = { onValueChange(it) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = {
            Text(
                text = stringResource(com.mecom.tctubantia.nl.R.string.report_news_phone) + " " + mandatory
            )
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        colors = createFieldColors()
    )
}

@Composable
fun createFieldColors() = TextFieldDefaults.textFieldColors(
    focusedLabelColor = MaterialTheme.colors.fieldAccent,
    cursorColor = MaterialTheme.colors.fieldAccent,
    focusedIndicatorColor = MaterialTheme.colors.fieldAccent,
    unfocusedIndicatorColor = colorResource(com.mecom.tctubantia.nl.R.color.darkGrey)
)
