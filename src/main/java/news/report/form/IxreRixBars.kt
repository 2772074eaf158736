package news.report.form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The report screen's top bar: the logo and a back button that closes the screen. */
@Composable
fun IxreRixTopBar(onCloseScreen: () -> Unit) {
    TopAppBar(
        title = ReportNewsHeaderComposables.logoContent,
        navigationIcon = { IconButton(onClick = onCloseScreen, content = ReportNewsHeaderComposables.backButtonContent) },
    )
}

/** The button that sends the report. */
@Composable
fun SubmitButton(onClick: () -> Unit) {
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth(), content = ReportNewsSendButtonContent.buttonContent)
}
