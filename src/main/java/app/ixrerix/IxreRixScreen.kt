/*
 * Builds the news report screen in Compose. IxreRixScreen lays out a scrolling page with a logo,
 * tip texts, the form and a disclaimer under a top bar. IxreRixContent binds each form field to a
 * flow in IxreRixViewModel: user edits go into those flows and come back as state. The submit
 * button hands the uploader to sendReport, and UploadValidationDialog shows the resulting upload
 * state. The view model, uploader and file manager come from outside, so these composables keep no
 * state of their own apart from the scroll position.
 */
package app.ixrerix

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.mecom.tctubantia.nl.R

import news.report.form.DescriptionField
import news.report.form.EmailField
import news.report.form.ImageSelector
import news.report.form.LocationField
import news.report.form.NameField
import news.report.form.IxreRixTopBar
import news.report.form.PhoneField
import news.report.form.SelectedImagesSection
import news.report.form.SubmitButton
import news.report.form.UploadValidationDialog

/**
 * Each field reads its flow with collectAsState, so a new value recomposes the form, and it writes
 * edits straight back to that flow's value, which leaves the view model as the one holder of the
 * form text. The results of isFieldInvalid and missingFields are read during composition, so they
 * are evaluated again on each recomposition rather than observed.
 */
@Suppress("LongMethod")
@Composable
fun IxreRixContent(viewModel: IxreRixViewModel, ixreRixUploader: IxreRixRepository, ixreRixFileManager: ReportFileManager) {
    Surface(
        modifier = Modifier.padding(4.dp),
        shape = RoundedCornerShape(0.dp),
        elevation = 4.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = spacedBy(10.dp),
        ) {
            // The description passes no validity flag, unlike the four fields below, which each
            // pass a key to isFieldInvalid.
            DescriptionField(
                description = viewModel.description().collectAsState().value,
                onValueChange = { viewModel.description().value = it },
            )

            // Selected Images
            SelectedImagesSection(
                selectedImagesFlow = viewModel.pages,
                onImageDeleted = viewModel::selectPage,
            )

            // Image Selector
            ImageSelector(
                onAddMediaPressed = { viewModel.attach() },
                onImagesSelected = { viewModel.addImages(it, ixreRixFileManager) },
            )

            // Fields
            NameField(
                name = viewModel.name().collectAsState().value,
                isMandatory = viewModel.isFieldInvalid("name"),
                onValueChange = { viewModel.name().value = it },
            )

            EmailField(
                email = viewModel.email().collectAsState().value,
                isMandatory = viewModel.isFieldInvalid("email"),
                onValueChange = { viewModel.email().value = it },
            )

            LocationField(
                location = viewModel.location().collectAsState().value,
                isMandatory = viewModel.isFieldInvalid("location"),
                onValueChange = { viewModel.location().value = it },
            )

            // The key "phone" matches the accessor and the view model's key, and it must stay in
            // step with the missing-fields message.
            PhoneField(
                phone = viewModel.phone().collectAsState().value,
                isMandatory = viewModel.isFieldInvalid("phone"),
                onValueChange = { viewModel.phone().value = it },
            )

            // The click only passes the uploader to sendReport; the outcome reaches the user
            // through uploadState in the dialog below.
            SubmitButton {
                viewModel.sendReport(ixreRixUploader)
            }

            // The dialog is always in the composition and chooses what to show from
            // validationDialogState. Confirming a success calls submit and dismissing an error
            // calls cancel, so those view model calls follow the upload result.
            UploadValidationDialog(
                validationDialogState = viewModel.uploadState().collectAsState().value,
                mandatoryInputFields = viewModel.missingFields(),
                onUploadSuccess = { viewModel.submit() },
                onDismissErrorDialogPressed = { viewModel.cancel() },
            )
        }
    }
}

/**
 * The default viewModel() gets the view model from the nearest ViewModelStoreOwner, so it survives
 * recomposition and configuration changes; the caller has to supply the uploader and file manager.
 */
@Composable
fun IxreRixScreen(onCloseScreen: () -> Unit, viewModel: IxreRixViewModel = viewModel(), ixreRixUploader: IxreRixRepository, ixreRixFileManager: ReportFileManager) {
    // The inner Column has the only verticalScroll, so the logo, texts, form and disclaimer scroll
    // together as one page.
    Scaffold(
        topBar = { IxreRixTopBar(onCloseScreen = onCloseScreen) },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(8.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.report_news_logo_vector),
                contentDescription = "report_news_logo_vector",
            )

            // Both tip texts and the disclaimer take their colour from reportTextColor, so
            // changing it recolours all three.
            Text(
                text = stringResource(id = R.string.report_news_tip),
                style = MaterialTheme.typography.h6.copy(color = MaterialTheme.colors.reportTextColor()),
            )

            Text(
                stringResource(id = R.string.report_news_tip_description),
                modifier = Modifier.padding(24.dp),
                style = TextStyle(
                    color = MaterialTheme.colors.reportTextColor(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                ),
            )

            // The form sits inside the scrolling column with no scroll of its own, so a child here
            // that has to fill the height, such as a lazy list, would get an unbounded height.
            IxreRixContent(viewModel, ixreRixUploader, ixreRixFileManager)

            Text(
                stringResource(id = R.string.report_news_disclaimer),
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth(),
                style = TextStyle(
                    color = MaterialTheme.colors.reportTextColor(),
                    fontSize = 14.sp,
                ),
            )
        }
    }
}
